/*
 * Data for the quick register's success row, which the list inflates from
 * card_quick_register_success. getName returns the name set here, and superId is stored alongside
 * it. Both stay null until their setters run.
 */
package com.example.administrator.vipguser.recycleView.cardModel.login;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * The quick register's success: the inviting shopkeeper's name and id (superId).
 */
public class QuickRegisterSuccessCard extends ExtendedCard {
    private String name;
    private String superId;

    public QuickRegisterSuccessCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_quick_register_success;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSuperId(String superId) {
        this.superId = superId;
    }
}
