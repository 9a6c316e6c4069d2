/*
 * Row for one network music category: it shows the category's type name and amount, shows or hides
 * the top and bottom views from flags on the card, and when tapped opens MusicListActivity with
 * the category object as the MusicSmallTypeFromNet extra.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.template;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.MusicListActivity;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempAddMusicFromNetItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class TempAddMusicFromNetItemView extends CardItemView<TempAddMusicFromNetItemCard> {

    private Context mContext;
    private TextView tv_music_name;
    private TextView tv_count;
    private TextView tv_top;
    private TextView tv_bottom;
    private LinearLayout  ll_item;

    public TempAddMusicFromNetItemView(Context context) {
        super(context);
        mContext=context;
    }

    public TempAddMusicFromNetItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public TempAddMusicFromNetItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    @Override
    public void build(final TempAddMusicFromNetItemCard card) {
        super.build(card);
        ll_item=(LinearLayout)findViewById(R.id.ll_item);
        ll_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MusicListActivity.class);
                // The category object itself goes into the intent, so its type must be one an
                // Intent can carry, such as Serializable or Parcelable; the captured final card
                // makes the click use this build's category.
                intent.putExtra("MusicSmallTypeFromNet", card.getMusicSmallTypeFromNet());
                mContext.startActivity(intent);
            }
        });


        tv_music_name=(TextView)findViewById(R.id.tv_music_name);
        tv_count=(TextView)findViewById(R.id.tv_count);
        tv_top=(TextView)findViewById(R.id.tv_top);
        tv_bottom=(TextView)findViewById(R.id.tv_bottom);


        // The top and bottom views are set both ways on every build, because a reused row would
        // otherwise keep the visibility left by the card it showed before.
        if (card.isTop()) {
            tv_top.setVisibility(View.VISIBLE);
        }else {
            tv_top.setVisibility(View.GONE);
        }

        if (card.isBottom()) {
            tv_bottom.setVisibility(View.VISIBLE);
        }else {
            tv_bottom.setVisibility(View.GONE);
        }
        // Count and name both come from the same category object that the click passes on.
        tv_count.setText(card.getMusicSmallTypeFromNet().getAmount());

        tv_music_name.setText(card.getMusicSmallTypeFromNet().getMusicType());
    }
}
