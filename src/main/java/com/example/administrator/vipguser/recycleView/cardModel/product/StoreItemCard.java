/*
 * Pairs one StoreChild entry with a text colour for a store list row and ties the card to
 * card_product_store_item.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ProductStore.StoreChild;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class StoreItemCard extends ExtendedCard {

    private StoreChild child;
    /**
     * Held as a plain int with no conversion, and it is 0 until setTextColor is called.
     */
    private int textColor;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public StoreChild getChild() {
        return child;
    }

    public void setChild(StoreChild child) {
        this.child = child;
    }

    public StoreItemCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_product_store_item;
    }
}
