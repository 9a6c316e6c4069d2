/*
 * Adds no behaviour of its own: the three constructors only pass their arguments to
 * MaterialListView, so the list can be built in code or inflated from a layout, with or without a
 * default style.
 */
package com.example.administrator.vipguser.recycleView.controller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gallery's card list: a MaterialListView under its own name.
 */
public class ObservableRecyclerView extends MaterialListView {

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
