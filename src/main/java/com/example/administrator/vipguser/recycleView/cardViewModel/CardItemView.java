package com.example.administrator.vipguser.recycleView.cardViewModel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.administrator.vipguser.recycleView.cardModel.Card;

/**
 * The root view of a card's layout. The list calls build(card) on each bind, then scales the row
 * once from the 720x1280 design unless the row turned scaling off.
 */
public class CardItemView<T extends Card> extends LinearLayout {
    private boolean needScale = true;

    public CardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardItemView(Context context) {
        super(context);
    }

    public void build(T card) {
    }

    public boolean isNeedScale() {
        return needScale;
    }

    public void setNeedScale(boolean needScale) {
        this.needScale = needScale;
    }
}
