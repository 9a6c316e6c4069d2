/*
 * Item view for the load-more row of a RecyclerView list. Its three constructors mirror the
 * standard View constructors, so it can be created in code or inflated from XML, and build adds
 * nothing to the base class binding.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel;

import android.content.Context;
import android.util.AttributeSet;

import com.example.administrator.vipguser.recycleView.cardModel.RecycleViewLoadMore;

public class RecycleViewLoadMoreItemView extends CardItemView<RecycleViewLoadMore> {
    private Context mContext;
    public RecycleViewLoadMoreItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public RecycleViewLoadMoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RecycleViewLoadMoreItemView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(RecycleViewLoadMore card) {
        super.build(card);

    }
}
