package com.example.administrator.vipguser.recycleView.controller;

import com.example.administrator.vipguser.recycleView.cardModel.Card;

/**
 * The position is the card's index at the moment it was dismissed.
 */
public interface OnDismissCallback {

    /**
     * Called when the given card at the given position has been dismissed.
     */
    public void onDismiss(Card card, int position);
}
