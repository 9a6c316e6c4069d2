/*
 * Base of every list row. It holds the context it was built with, an optional id and four button
 * callbacks, each null until set. Subclasses add their own data and name their layout through
 * getLayout. The card only stores the callbacks; the view that binds it reads them through the
 * getters and decides when to call them.
 */
package com.example.administrator.vipguser.recycleView.cardModel;

import android.content.Context;

/**
 * A row of a MaterialListView: the list inflates getLayout(), whose root is the card's
 * CardItemView, and binds the card to it.
 */
public abstract class Card {
    private final Context context;
    /**
     * Null until setId runs; the card never sets it itself.
     */
    private String id;
    private OnButtonPressListener onNormalButtonPressedListener;
    private OnButtonPressListener onDeleteFreshUIPressedListener;
    private OnButtonPressListener onAddFreshUIPressedListener;
    private OnButtonPressListener onLeftButtonPressedListener;

    public Card(Context context) {
        this.context = context;
    }

    public abstract int getLayout();

    public Context getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OnButtonPressListener getOnNormalButtonPressedListener() {
        return onNormalButtonPressedListener;
    }

    public void setOnNormalButtonPressedListener(OnButtonPressListener listener) {
        this.onNormalButtonPressedListener = listener;
    }

    public OnButtonPressListener getOnDeleteFreshUIPressedListener() {
        return onDeleteFreshUIPressedListener;
    }

    public void setOnDeleteFreshUIPressedListener(OnButtonPressListener listener) {
        this.onDeleteFreshUIPressedListener = listener;
    }

    public OnButtonPressListener getOnAddFreshUIPressedListener() {
        return onAddFreshUIPressedListener;
    }

    public void setOnAddFreshUIPressedListener(OnButtonPressListener listener) {
        this.onAddFreshUIPressedListener = listener;
    }

    public OnButtonPressListener getOnLeftButtonPressedListener() {
        return onLeftButtonPressedListener;
    }

    public void setOnLeftButtonPressedListener(OnButtonPressListener listener) {
        this.onLeftButtonPressedListener = listener;
    }
}
