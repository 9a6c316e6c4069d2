/*
 * A card with no fields; its only content is the card_chat_system_new layout returned from
 * getLayout, and the constructor just passes the Context to ExtendedCard.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ChatSystemNewCard extends ExtendedCard {


    public ChatSystemNewCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_system_new;
    }
}
