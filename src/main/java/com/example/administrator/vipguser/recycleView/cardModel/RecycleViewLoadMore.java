/*
 * A card with no fields; its only content is the item_load_more layout that getLayout returns.
 */
package com.example.administrator.vipguser.recycleView.cardModel;

import android.content.Context;

import com.example.administrator.vipguser.R;

public class RecycleViewLoadMore extends ExtendedCard{


    public RecycleViewLoadMore(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.item_load_more;
    }
}
