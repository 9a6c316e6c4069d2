/*
 * Card model for one row in the music list. It holds the row's MusicPath and two separate flags,
 * isSelector and isCheck, each false until set. getLayout picks the list-item layout, which
 * differs from the layout of the local-file row that carries the same three fields.
 */
package com.example.administrator.vipguser.recycleView.cardModel.template;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 适用模板~
 */
public class TempMusicListItemCard extends ExtendedCard {

    public MusicPath getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(MusicPath musicPath) {
        this.musicPath = musicPath;
    }

    private MusicPath musicPath;

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }

    private boolean isSelector;
    
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    private boolean isCheck;
    
    public TempMusicListItemCard(Context context) {
        super(context);

    }

    
    @Override
    public int getLayout() {
        return R.layout.card_add_music_list_item;
    }
}
