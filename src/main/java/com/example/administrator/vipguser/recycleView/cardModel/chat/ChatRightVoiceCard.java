/*
 * Card model for the card_chat_right_voice layout, built like ChatLeftVoiceCard: it stores an
 * EMMessage, a tiemDesc string and the MaterialListView passed to its constructor. Nothing in the
 * card uses the list view; it is only held and handed back by getMaterialListView.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

public class ChatRightVoiceCard extends ExtendedCard {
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
     * The list view is assigned before the constructor returns, so getMaterialListView gives back
     * this argument until setMaterialListView replaces it.
     */
    public ChatRightVoiceCard(Context context, MaterialListView materialListView) {
        super(context);
        this.materialListView = materialListView;
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_right_voice;
    }
}
