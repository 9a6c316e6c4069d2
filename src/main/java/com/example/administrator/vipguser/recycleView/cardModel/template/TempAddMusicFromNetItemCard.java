/*
 * Carries one network music category for its row, which is inflated from
 * card_temp_add_music_from_net_item. The category stays null until it is set, and the two position
 * flags stay false until they are set.
 */
package com.example.administrator.vipguser.recycleView.cardModel.template;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.music.MusicSmallTypeFromNet;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * One music category of the network music list. top and bottom mark the first and last entry of
 * its section.
 */
public class TempAddMusicFromNetItemCard extends ExtendedCard {

    /**
     * Both flags default to false. In a section of three categories, the first gets top, the last
     * gets bottom and the middle gets neither; a category alone in its section needs both.
     */
    private boolean top;
    private boolean bottom;
    private MusicSmallTypeFromNet musicSmallTypeFromNet;

    public TempAddMusicFromNetItemCard(Context context) {
        super(context);
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public MusicSmallTypeFromNet getMusicSmallTypeFromNet() {
        return musicSmallTypeFromNet;
    }

    public void setMusicSmallTypeFromNet(MusicSmallTypeFromNet musicSmallTypeFromNet) {
        this.musicSmallTypeFromNet = musicSmallTypeFromNet;
    }

    @Override
    public int getLayout() {
        return R.layout.card_temp_add_music_from_net_item;
    }
}
