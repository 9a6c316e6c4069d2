/*
 * Card model for the card_chat_system_message layout holding an EMMessage and a tiemDesc string.
 * Its message accessors are getEmMessage and setEmMessage rather than the getMessage and
 * setMessage used on the other message cards, so code written against those names will not find
 * them here.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ChatSystemMessageCard extends ExtendedCard {
    EMMessage emMessage;
    String tiemDesc;

    public String getTiemDesc() {
        return tiemDesc;
    }

    public void setTiemDesc(String tiemDesc) {
        this.tiemDesc = tiemDesc;
    }

    public EMMessage getEmMessage() {
        return emMessage;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    public ChatSystemMessageCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_system_message;
    }
}
