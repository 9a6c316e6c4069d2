/*
 * Renders one entry of a music list as a selectable row with an audition control. Tapping the row
 * posts the card to the default EventBus; the selection colours, the radio button and the audition
 * icon all follow card.isSelector(). The audition icon plays or stops the card's attach URL
 * through MediaPlayUtil's static state, where lastUrl marks the track playing now, so each row
 * compares its own URL with it at bind time and on every tap.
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
import com.example.administrator.vipguser.recycleView.cardModel.template.TempMusicListItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.MediaPlayUtil;

import de.greenrobot.event.EventBus;

public class TempMusicListItemCardView extends CardItemView<TempMusicListItemCard> {

    private Context mContext;
    private RadioButton rb_selector;
    private LinearLayout ll_item;

    private TextView tv_music_name;
    private TextView tv_audition;
    private ImageView iv_audition;

    public TempMusicListItemCardView(Context context) {
        super(context);
        mContext=context;
    }

    public TempMusicListItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public TempMusicListItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    @Override
    public void build(final TempMusicListItemCard card) {
        super.build(card);
        ll_item=(LinearLayout)findViewById(R.id.ll_item);
        ll_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the captured card object itself, so subscribers get this row's exact card;
                // the view does not change selection on its own.
                EventBus.getDefault().post(card);
            }
        });

        rb_selector=(RadioButton)findViewById(R.id.rb_selector);
        tv_music_name=(TextView) findViewById(R.id.tv_music_name);
        tv_audition=(TextView)findViewById(R.id.tv_audition);
        iv_audition=(ImageView)findViewById(R.id.iv_audition);
        tv_music_name.setText(card.getMusicPath().getFileName());

        // Selected rows get a black background, a white name and audition label, a visible icon
        // and a checked radio button; unselected rows get the reverse with the icon gone. Both
        // branches set every property, so a reused row carries nothing over from its previous
        // card.
        if (card.isSelector()) {
            ll_item.setBackgroundColor(Color.parseColor("#000000"));
            tv_music_name.setTextColor(Color.parseColor("#ffffff"));//前景色

            iv_audition.setVisibility(View.VISIBLE);
            tv_audition.setTextColor(Color.parseColor("#ffffff"));//前景色

            rb_selector.setChecked(true);
        }else {
            ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_music_name.setTextColor(Color.parseColor("#000000"));//前景色

            iv_audition.setVisibility(View.GONE);
            tv_audition.setTextColor(Color.parseColor("#000000"));//前景色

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
                // A tap on the playing track shows play and releases the player; any other case
                // shows stop at once and loads this URL on AbThreadFactory's executor, so network
                // loading does not block the UI thread while the icon changes immediately.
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
