/*
 * Card model for the card_chat_left_voice layout holding an EMMessage, a tiemDesc string and a
 * MaterialListView. Unlike most sibling chat cards, its constructor requires the MaterialListView,
 * which setMaterialListView may later replace; the card only keeps that reference and makes no
 * calls into the list view itself.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

public class ChatLeftVoiceCard extends ExtendedCard {
    EMMessage message;
    String tiemDesc;
    MaterialListView materialListView;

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

    public MaterialListView getMaterialListView() {
        return materialListView;
    }

    public void setMaterialListView(MaterialListView materialListView) {
        this.materialListView = materialListView;
    }

    /**
     * A null list view is accepted here and stored unchanged.
     */
    public ChatLeftVoiceCard(Context context, MaterialListView materialListView) {
        super(context);
        this.materialListView = materialListView;
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_left_voice;
    }
}
