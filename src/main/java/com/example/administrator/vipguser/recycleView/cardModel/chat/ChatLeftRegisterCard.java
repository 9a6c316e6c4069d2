/*
 * Card model for the card_chat_left_register layout holding an EMMessage and a tiemDesc string.
 * Unlike the other left-side chat cards, its fields are private, so the getters and setters are
 * the only way to reach them, even from within this package.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ChatLeftRegisterCard extends ExtendedCard {
    private EMMessage message;
    private String tiemDesc;

    public ChatLeftRegisterCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_left_register;
    }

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
}
