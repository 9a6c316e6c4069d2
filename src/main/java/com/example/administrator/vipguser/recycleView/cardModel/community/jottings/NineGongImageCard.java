package com.example.administrator.vipguser.recycleView.cardModel.community.jottings;

import android.content.Context;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

import java.util.List;

/**
 * One square of a jottings post's nine-image grid: all the post's images and the index of the one
 * this square shows. A tap hands the card and the tapped view to its listener.
 */
public class NineGongImageCard extends ExtendedCard {
    private List<String> imageList;
    private int currentIndex;
    private IimageItemListener imageItemListener;

    public NineGongImageCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_nine_gong_image;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public IimageItemListener getImageItemListener() {
        return imageItemListener;
    }

    public void setImageItemListener(IimageItemListener imageItemListener) {
        this.imageItemListener = imageItemListener;
    }

    public interface IimageItemListener {
        void onImageItemClick(NineGongImageCard card, View view);
    }
}
