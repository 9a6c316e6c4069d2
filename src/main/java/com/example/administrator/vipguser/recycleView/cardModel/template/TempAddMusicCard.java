/*
 * Card model that only names the layout resource for an add-music row; it holds no data of its
 * own.
 */
package com.example.administrator.vipguser.recycleView.cardModel.template;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 适用模板~
 */
public class TempAddMusicCard extends ExtendedCard {

    public TempAddMusicCard(Context context) {
        super(context);

    }



    @Override
    public int getLayout() {
        return R.layout.card_add_music;
    }
}
