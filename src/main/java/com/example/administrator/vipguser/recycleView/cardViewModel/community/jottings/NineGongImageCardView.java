/*
 * Shows one image of a card's image list as a square cell, sized so three cells fit across the
 * screen after a fixed margin, and passes taps to the card's listener together with the image
 * view.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.jottings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.NineGongImageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;

/**
 * A square of the nine-image grid, three to a row; a tap reports the square to the card's listener.
 */
public class NineGongImageCardView extends CardItemView<NineGongImageCard> {
    private ImageView iv_image;

    public NineGongImageCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NineGongImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NineGongImageCardView(Context context) {
        super(context);
    }

    @Override
    public void build(final NineGongImageCard card) {
        super.build(card);
        // The margin goes through scaleValue, and the rest is split three ways with integer
        // division. For example, if scaleValue returns 150 on a 1080-pixel-wide screen, the side
        // is (1080 - 150) / 3 = 310 pixels.
        int side = (getResources().getDisplayMetrics().widthPixels - AbViewUtil.scaleValue(getContext(), 100f)) / 3;
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_image.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        // getCurrentIndex must be a valid index into getImageList, or get throws
        // IndexOutOfBoundsException.
        AppConfig.displayImageHttpOrFile(card.getImageList().get(card.getCurrentIndex()), iv_image, ImageUtil.OptionsNormal());
        iv_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (card.getImageItemListener() != null) {
                    card.getImageItemListener().onImageItemClick(card, iv_image);
                }
            }
        });
        // The adapter scales a view only while this flag is set, so clearing it here keeps the
        // pixel side computed above from being scaled again.
        setNeedScale(false);
    }
}
