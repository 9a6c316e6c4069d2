/*
 * Card model for one row in the local add-music list. It pairs a MusicPath with two independent
 * flags, isSelector and isCheck, which other code sets and reads. getLayout fixes the row layout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.template;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 适用模板~
 */
public class TempAddMusicFromLocalItemCard extends ExtendedCard {
    
    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }

    /**
     * False until setSelector is called. It is kept apart from isCheck, so both can be true at
     * once.
     */
    private boolean isSelector;
    
    private MusicPath musicPath;

    public MusicPath getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(MusicPath musicPath) {
        this.musicPath = musicPath;
    }
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
    
    private boolean isCheck;
    
    public TempAddMusicFromLocalItemCard(Context context) {
        super(context);

    }
    
    
    
    @Override
    public int getLayout() {
        return R.layout.card_add_music_local_item;
    }
}
