/*
 * Card model for the card_chat_video_left layout that carries the same six fields as the left
 * image card: an EMMessage, a tiemDesc string, two int sizes and two URL strings. The fields are
 * package-private, so classes in this package can bypass the accessors, and no member validates or
 * transforms what is stored.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ChatLeftVideoCard extends ExtendedCard {
    EMMessage message;
    String tiemDesc;
    int showWidth;
    int showHeight;
    /**
     * Both URL strings stay null until their setters run, and the getters hand back null in that
     * case rather than an empty string.
     */
    String thumbImagUrl;
    String maskImageUrl;

    public ChatLeftVideoCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_video_left;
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

    public int getShowWidth() {
        return showWidth;
    }

    public void setShowWidth(int showWidth) {
        this.showWidth = showWidth;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
    }

    public String getThumbImagUrl() {
        return thumbImagUrl;
    }

    public void setThumbImagUrl(String thumbImagUrl) {
        this.thumbImagUrl = thumbImagUrl;
    }

    public String getMaskImageUrl() {
        return maskImageUrl;
    }

    public void setMaskImageUrl(String maskImageUrl) {
        this.maskImageUrl = maskImageUrl;
    }
}
