/*
 * Header row of the network music list: it shows the card's content text when present and, when
 * tapped, opens MusicListActivity with the displayed text as the Music_Title extra.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.template;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.MusicListActivity;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempAddMusicFromNetHeaderCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class TempAddMusicFromNetHeaderView extends CardItemView<TempAddMusicFromNetHeaderCard> {
    private Context mContext;
    private LinearLayout ll_item;
    private TextView tv_content;
    private TextView tv_count;

    public TempAddMusicFromNetHeaderView(Context context) {
        super(context);
        mContext=context;
    }

    public TempAddMusicFromNetHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public TempAddMusicFromNetHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    @Override
    public void build(final TempAddMusicFromNetHeaderCard card) {
        super.build(card);
        // ll_item is looked up on each build and its listener replaced, so a reused view never
        // keeps a previous card's handler.
        ll_item=(LinearLayout)findViewById(R.id.ll_item);

        // The listener reads tv_content at click time, by which point build has assigned it below;
        // it sends the text currently shown, which this build leaves unchanged when the card's
        // content is null or empty.
        ll_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MusicListActivity.class);
                intent.putExtra("Music_Title", tv_content.getText().toString());
                mContext.startActivity(intent);
            }
        });
        tv_content=(TextView)findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(card.getContent())) {
            tv_content.setText(card.getContent());
        }
        tv_count=(TextView)findViewById(R.id.tv_count);
    }
}
