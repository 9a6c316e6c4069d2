/*
 * Card model for the card_chat_left_product layout carrying an EMMessage and a tiemDesc string,
 * with the same members as the act, link and music cards; only the layout returned by getLayout
 * tells these four card types apart.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ChatLeftProductCard extends ExtendedCard {
    EMMessage message;
    String tiemDesc;


    public EMMessage getMessage() {
        return message;
    }

    public void setMessage(EMMessage message) {
        this.message = message;
    }

    public String getTiemDesc() {
        return tiemDesc;
    }

    public void setTiemDesc(String tiemDesc) {
        this.tiemDesc = tiemDesc;
    }

    public ChatLeftProductCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_left_product;
    }
}
