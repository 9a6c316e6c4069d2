/*
 * Carries the inviting shopkeeper's name and superId to the shopkeeper quick register row, which
 * is inflated from card_quick_register_zhanggui. Both are plain fields with a getter and a setter
 * each, and both stay null until the code that builds the card sets them.
 */
package com.example.administrator.vipguser.recycleView.cardModel.login;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * The quick register as a shopkeeper: the inviting shopkeeper's name and id (superId).
 */
public class QuickRegisterZhangguiCard extends ExtendedCard {
    private String name;
    private String superId;

    public QuickRegisterZhangguiCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_quick_register_zhanggui;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuperId() {
        return superId;
    }

    public void setSuperId(String superId) {
        this.superId = superId;
    }
}
