/*
 * A card with no data of its own; getLayout ties it to the card_login_main layout resource, and
 * everything else comes from ExtendedCard.
 */
package com.example.administrator.vipguser.recycleView.cardModel.login;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class LoginMainCard extends ExtendedCard {
    public LoginMainCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_login_main;
    }
}
