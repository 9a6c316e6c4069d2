/*
 * Card view for the store footer item: it keeps the creating context and, on build, runs only the
 * base card binding, with nothing else bound here.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.util.AttributeSet;

import com.example.administrator.vipguser.recycleView.cardModel.product.StoreFooterCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class StoreFooterCardView extends CardItemView<StoreFooterCard> {
    private Context mContext;

    public StoreFooterCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    public StoreFooterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;

    }

    public StoreFooterCardView(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public void build(StoreFooterCard card) {
        super.build(card);
    }
}
