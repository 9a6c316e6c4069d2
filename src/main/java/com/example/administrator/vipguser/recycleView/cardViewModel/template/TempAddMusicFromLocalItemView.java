/*
 * Renders one local music file as a selectable row with an audition control. Tapping the row posts
 * the card on the default EventBus and leaves the response to subscribers. The row's colours, its
 * radio button and whether the audition icon is visible all follow card.isSelector(). The audition
 * icon toggles playback of the card's attach URL through static state in MediaPlayUtil, whose
 * lastUrl marks the track playing now, so each row compares its own URL with it to pick a play or
 * stop icon.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.template;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.task.AbThreadFactory;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempAddMusicFromLocalItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.MediaPlayUtil;

import de.greenrobot.event.EventBus;

public class TempAddMusicFromLocalItemView extends CardItemView<TempAddMusicFromLocalItemCard>  {

    private Context mContext;
    private LinearLayout  ll_item;
    private RadioButton rb_selector;
    private TextView tv_music_name;
    private TextView tv_audition;
    private ImageView iv_audition;

    public TempAddMusicFromLocalItemView(Context context) {
        super(context);
        mContext=context;
    }

    public TempAddMusicFromLocalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public TempAddMusicFromLocalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    @Override
    public void build(final TempAddMusicFromLocalItemCard card) {
        super.build(card);
        ll_item=(LinearLayout)findViewById(R.id.ll_item);
        ll_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final card captured at build is the object posted, so subscribers receive
                // this row's exact card.
                EventBus.getDefault().post(card);
            }
        });

        rb_selector=(RadioButton)findViewById(R.id.rb_selector);
        // This checked state from isCheck is overwritten below, where each branch of the
        // isSelector test sets the radio button explicitly.
        rb_selector.setChecked(card.isCheck());
        
        tv_audition=(TextView)findViewById(R.id.tv_audition);
        iv_audition=(ImageView) findViewById(R.id.iv_audition);
        tv_music_name=(TextView)findViewById(R.id.tv_music_name);
        tv_music_name.setText(card.getMusicPath().getFileName());
        
        // Selected rows get a black background with white text and a visible audition icon;
        // unselected rows are white with black text and the icon is gone, so audition can only be
        // reached on the selected row.
        if (card.isSelector()) {
            ll_item.setBackgroundColor(Color.parseColor("#000000"));
            iv_audition.setVisibility(View.VISIBLE);

            ll_item.setBackgroundColor(Color.parseColor("#000000"));
            tv_music_name.setTextColor(Color.parseColor("#ffffff"));//前景色

            rb_selector.setChecked(true);
        }else {
            ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
            iv_audition.setVisibility(View.GONE);

            ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_music_name.setTextColor(Color.parseColor("#000000"));//前景色

            rb_selector.setChecked(false);
        }

       /// iv_audition 的操作
        if (MediaPlayUtil.isPlaying(mContext) && MediaPlayUtil.lastUrl.equals(card.getMusicPath().getAttachUrl())) {
            iv_audition.setImageResource(R.drawable.ic_music_stop);
        }else{
            iv_audition.setImageResource(R.drawable.ic_music_play);
        }

        iv_audition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as at bind time: if this row's track is playing, show play and release
                // the player; otherwise, whether another track is playing or none is, show stop at
                // once and start this URL on AbThreadFactory's executor so loading it stays off
                // the UI thread.
                if (MediaPlayUtil.isPlaying(mContext) && MediaPlayUtil.lastUrl.equals(card.getMusicPath().getAttachUrl())) {
                    iv_audition.setImageResource(R.drawable.ic_music_play);
                    MediaPlayUtil.releaseMusic();
                }
                else if (MediaPlayUtil.isPlaying(mContext) && !MediaPlayUtil.lastUrl.equals(card.getMusicPath().getAttachUrl())) {
                    iv_audition.setImageResource(R.drawable.ic_music_stop);
                    AbThreadFactory.getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            MediaPlayUtil.playOnlineMusic(mContext, card.getMusicPath().getAttachUrl());
                        }
                    });
                } else {
                    iv_audition.setImageResource(R.drawable.ic_music_stop);
                    AbThreadFactory.getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            MediaPlayUtil.playOnlineMusic(mContext, card.getMusicPath().getAttachUrl());
                        }
                    });
                }
            }
        });


    }
}
