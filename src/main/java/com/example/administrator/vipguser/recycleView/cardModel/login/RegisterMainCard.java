/*
 * A card that holds no data; its only behaviour is getLayout, which ties it to the
 * card_register_main layout, with the rest inherited from ExtendedCard.
 */
package com.example.administrator.vipguser.recycleView.cardModel.login;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class RegisterMainCard extends ExtendedCard {
    public RegisterMainCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_register_main;
    }
}
