package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * Footer row of the store list; it holds no data.
 */
public class StoreFooterCard extends ExtendedCard {

    public StoreFooterCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_store_footer;
    }
}
