package com.example.administrator.vipguser.recycleView.cardModel.template;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * Header row of the network music list; its view opens the music list titled with the content.
 */
public class TempAddMusicFromNetHeaderCard extends ExtendedCard {

    private String content;

    public TempAddMusicFromNetHeaderCard(Context context) {
        super(context);
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getLayout() {
        return R.layout.card_temp_add_music_from_net_header;
    }
}
