package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * The account page's one row. Its view reads the cached user itself; the head click goes to the
 * normal button listener.
 */
public class AccountCenterCard extends ExtendedCard {

    public AccountCenterCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_account_center;
    }
}
