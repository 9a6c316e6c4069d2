/*
 * Card model that pairs an EMMessage with a tiemDesc string and supplies the card_chat_left_act
 * layout through getLayout. It holds no logic: the setters store whatever reference they get, null
 * included, so any check on these values has to happen where they are read.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ChatLeftActCard extends ExtendedCard {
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

    public ChatLeftActCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_left_act;
    }
}
