package com.example.administrator.vipguser.recycleView.cardModel;

import android.content.Context;

/**
 * The card that the app's rows extend.
 */
public abstract class ExtendedCard extends Card {

    public ExtendedCard(Context context) {
        super(context);
    }
}
