/*
 * Carries the background image path for the store list's header, which is inflated from
 * card_store_header. The path stays null until setImagePath runs, and the card holds no other data
 * of its own.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * Header row of the store list: one background image.
 */
public class StoreHeaderCard extends ExtendedCard {

    private String imagePath;

    public StoreHeaderCard(Context context) {
        super(context);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int getLayout() {
        return R.layout.card_store_header;
    }
}
