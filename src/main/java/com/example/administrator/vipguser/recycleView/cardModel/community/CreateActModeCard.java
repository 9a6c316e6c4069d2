/*
 * Card model holding one CreateActMode and returning card_create_act_mode from getLayout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.CreateActMode;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 活动类型
 */

public class CreateActModeCard extends ExtendedCard {


    /**
     * Public alongside its accessors, so the mode can be read or replaced directly; it is null
     * until assigned.
     */
    public CreateActMode mode;

    public CreateActMode getMode() {
        return mode;
    }

    public void setMode(CreateActMode mode) {
        this.mode = mode;
    }

    public CreateActModeCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_create_act_mode;
    }
}
