/*
 * A RecyclerView that owns its own MaterialListAdapter. It reads column_count from its attributes,
 * picks a grid or a linear layout, and forwards every card operation to the adapter.
 */
package com.example.administrator.vipguser.recycleView.controller;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.Card;

import java.util.Collection;

/**
 * A RecyclerView of cards. It lays them out in one column, or in app:column_count columns.
 */
public class MaterialListView extends RecyclerView {
    /**
     * The adapter is created with the view and never replaced, so callers change the cards through
     * the methods below.
     */
    private final MaterialListAdapter adapter = new MaterialListAdapter();

    public MaterialListView(Context context) {
        this(context, null);
    }

    public MaterialListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialListView);
        // The count defaults to 1. Any value of 1 or less gives a single-column linear list, and
        // 3, for example, gives a grid of three spans.
        int columns = a.getInt(R.styleable.MaterialListView_column_count, 1);
        // The typed array is recycled once the one value is read.
        a.recycle();
        setLayoutManager(columns > 1 ? new GridLayoutManager(context, columns) : new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void add(Card card) {
        adapter.add(card);
    }

    public void add(int index, Card card) {
        adapter.add(index, card);
    }

    public void addAll(Collection<Card> cards) {
        adapter.addAll(cards);
    }

    public void remove(Card card) {
        // Removal always passes true for discarded, and the adapter finds the card with equals.
        adapter.remove(card, true);
    }

    public void clear() {
        adapter.clear();
    }

    /**
     * Turning this off stops the fade-in on later binds. Rows already shown are not affected.
     */
    public void setIsNeedAdapterAnim(boolean isNeedAnim) {
        adapter.setIsNeedAnim(isNeedAnim);
    }
}
