/*
 * Card model for one cell of a multi-image picker grid. It carries the PhotoModel to show, the
 * image size, the size of the check mark, and four paddings for the view that reads this card to
 * apply. Every int starts at 0 and the photo at null until its setter runs, so a cell read before
 * the setters are called gets zero sizes and no photo.
 */
package com.example.administrator.vipguser.recycleView.cardModel.template;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.recycleView.cardModel.SimpleCard;

/**
 * 适用模板~
 */
public class TempChoiceMoreImage extends SimpleCard {
    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Paired with imageWidth. The check mark has its own width and height pair, so changing one
     * pair does not change the other.
     */
    private int imageHeight;

    public int getChoiceCheckHeight() {
        return choiceCheckHeight;
    }

    public void setChoiceCheckHeight(int choiceCheckHeight) {
        this.choiceCheckHeight = choiceCheckHeight;
    }

    private int choiceCheckHeight;
    public TempChoiceMoreImage(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_photo_list_item;
    }

    public PhotoModel getPhotoModel() {
        return photoModel;
    }

    public void setPhotoModel(PhotoModel photoModel) {
        this.photoModel = photoModel;
    }

    private PhotoModel photoModel;

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getChoiceCheckWidth() {
        return choiceCheckWidth;
    }

    public void setChoiceCheckWidth(int choiceCheckWidth) {
        this.choiceCheckWidth = choiceCheckWidth;
    }

    private int imageWidth;
    private int choiceCheckWidth;

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    /**
     * Four paddings stored as plain ints with no unit or range check; negative values are kept as
     * given.
     */
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;

}
