/*
 * Card model for the card_chat_left_text layout holding an EMMessage, a tiemDesc string and a
 * textType string. It is the only left-side chat card with textType, which is stored and returned
 * unchanged; nothing here checks it against a set of allowed values, and all three fields start as
 * null.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ChatLeftTextCard extends ExtendedCard {
    EMMessage message;
    String tiemDesc;
    String textType;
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

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public ChatLeftTextCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_left_text;
    }
}
