/*
 * Card model for the card_video_item layout holding a VideoEntity, an isFirst flag and an
 * ImageResizer. The class does no work with them itself: each is written by one setter and read
 * back by one getter, so the view side gets exactly the objects the caller supplied.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.chat.VideoEntity;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;
import com.example.administrator.vipguser.widget.videoimage.ImageResizer;

public class ChatVideoCard extends ExtendedCard{
    VideoEntity videoEntity;
    /**
     * Defaults to false until setIsFirst is called.
     */
    boolean isFirst;
    ImageResizer mImageResizer;

    public ChatVideoCard(Context context) {
        super(context);
    }

    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    public void setVideoEntity(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public ImageResizer getmImageResizer() {
        return mImageResizer;
    }

    public void setmImageResizer(ImageResizer mImageResizer) {
        this.mImageResizer = mImageResizer;
    }

    @Override
    public int getLayout() {
        return R.layout.card_video_item;
    }
}
