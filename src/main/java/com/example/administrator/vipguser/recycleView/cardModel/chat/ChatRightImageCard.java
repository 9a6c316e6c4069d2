/*
 * Card model for the card_chat_image_right layout with the same fields and accessors as
 * ChatLeftImageCard; only the layout returned by getLayout differs between the two.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ChatRightImageCard extends ExtendedCard {
    /**
     * The setters store the given references directly, so the card shares the EMMessage object
     * with its caller, and null is accepted without complaint.
     */
    EMMessage message;
    String tiemDesc;
    /**
     * Plain int sizes defaulting to 0; nothing here scales, clamps or derives them from the
     * message.
     */
    int showWidth;
    int showHeight;
    String thumbImagUrl;
    String maskImageUrl;


    public ChatRightImageCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_chat_image_right;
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
