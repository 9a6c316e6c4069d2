/*
 * Section title row of the network music list: each build sets tv_music_type to the card's title
 * after the base binding.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempAddMusicFromNetTitleCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class TempAddMusicFromNetTitleView extends CardItemView<TempAddMusicFromNetTitleCard> {
    private Context mContext;
    private TextView tv_music_type;

    public TempAddMusicFromNetTitleView(Context context) {
        super(context);
        mContext=context;
    }

    public TempAddMusicFromNetTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public TempAddMusicFromNetTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    @Override
    public void build(TempAddMusicFromNetTitleCard card) {
        super.build(card);
        // The lookup repeats on every build instead of being cached, so the text always lands in
        // the current layout's view; a null title shows as empty text.
        tv_music_type=(TextView)findViewById(R.id.tv_music_type);
        tv_music_type.setText(card.getTitle());
    }
}
