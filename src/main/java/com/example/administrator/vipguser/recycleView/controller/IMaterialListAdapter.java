/*
 * Declares a Card list contract that implementations fill, query by position in both directions
 * and shrink, with removal taking a discarded flag.
 */
package com.example.administrator.vipguser.recycleView.controller;

import com.example.administrator.vipguser.recycleView.cardModel.Card;

import java.util.Collection;

public interface IMaterialListAdapter {

    public void add(Card card);
    public void addAll(Card... cards);
    public void addAll(Collection<Card> cards);
    public Card getCard(int position);
    public int getPosition(Card card);
    public boolean isEmpty();
    public void remove(Card card, boolean discarded);
}
