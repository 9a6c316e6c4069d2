package com.example.administrator.vipguser.recycleView.cardModel;

import android.content.Context;

/**
 * The card of template rows.
 */
public abstract class SimpleCard extends Card {

    public SimpleCard(Context context) {
        super(context);
    }
}
