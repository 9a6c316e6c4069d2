/*
 * Keeps the card list and the RecyclerView in step: each mutator changes the list and sends the
 * matching notify call. Binding builds the card. It then scales, once, any view that still asks
 * for scaling, and fades the row in while animation is on.
 */
package com.example.administrator.vipguser.recycleView.controller;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Holds the cards of a MaterialListView. Each card's layout is its view type: the layout is
 * inflated with the list's context and its root, a CardItemView, is bound to the card.
 */
public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.CardHolder> implements IMaterialListAdapter {
    private final List<Card> cards = new ArrayList<>();
    /**
     * Animation is on by default. When on, every bind fades the row in, including rebinds of
     * recycled rows during a scroll.
     */
    private boolean isNeedAnim = true;

    static class CardHolder extends RecyclerView.ViewHolder {
        CardHolder(View itemView) {
            super(itemView);
        }
    }

    public void setIsNeedAnim(boolean isNeedAnim) {
        this.isNeedAnim = isNeedAnim;
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getLayout();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int layout) {
        // The parent is passed so the layout's root gets matching layout params. attachToRoot is
        // false because the RecyclerView attaches the view itself.
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        // The root of every card layout must be a CardItemView, or this cast throws
        // ClassCastException.
        CardItemView<Card> view = (CardItemView<Card>) holder.itemView;
        view.build(cards.get(position));
        // Clearing the flag after scaling keeps a recycled view from being scaled again on its
        // next bind, unless its build sets the flag again.
        if (view.isNeedScale()) {
            AbViewUtil.scaleContentView(view);
            view.setNeedScale(false);
        }
        if (isNeedAnim) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            view.startAnimation(fadeIn);
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * This returns the live list, so changes made through it send no notification to the
     * RecyclerView.
     */
    public List<Card> getAllList() {
        return cards;
    }

    @Override
    public void add(Card card) {
        cards.add(card);
        notifyItemInserted(cards.size() - 1);
    }

    public void add(int index, Card card) {
        cards.add(index, card);
        notifyItemInserted(index);
    }

    @Override
    public void addAll(Card... cards) {
        addAll(Arrays.asList(cards));
    }

    @Override
    public void addAll(Collection<Card> newCards) {
        // The start is taken before adding. For example, with 5 cards and 3 new ones, positions 5
        // to 7 are reported as inserted.
        int start = cards.size();
        cards.addAll(newCards);
        notifyItemRangeInserted(start, newCards.size());
    }

    @Override
    public Card getCard(int position) {
        return cards.get(position);
    }

    @Override
    public int getPosition(Card card) {
        // indexOf compares with equals and returns -1 for a card that is not in the list.
        return cards.indexOf(card);
    }

    @Override
    public boolean isEmpty() {
        return cards.isEmpty();
    }

    @Override
    public void remove(Card card, boolean discarded) {
        // Only the first equal card is removed, and a card that is not in the list is ignored.
        int position = cards.indexOf(card);
        if (position >= 0) {
            cards.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        cards.clear();
        // Clearing uses a full data-set change instead of a range removal.
        notifyDataSetChanged();
    }
}
