/*
 * Carries one section title for the network music list, shown through
 * card_temp_add_music_from_net_title. The title stays null until setTitle runs, and the card holds
 * nothing beyond what Card provides.
 */
package com.example.administrator.vipguser.recycleView.cardModel.template;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * Section title row of the network music list.
 */
public class TempAddMusicFromNetTitleCard extends ExtendedCard {

    private String title;

    public TempAddMusicFromNetTitleCard(Context context) {
        super(context);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getLayout() {
        return R.layout.card_temp_add_music_from_net_title;
    }
}
