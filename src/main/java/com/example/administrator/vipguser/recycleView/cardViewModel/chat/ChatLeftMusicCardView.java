/*
 * Renders an incoming chat message that carries a music track. build reads the sender's avatar,
 * nickname and track fields from string attributes on the EMMessage, fills the row and wires two
 * click handlers. The play button controls playback through the static MediaPlayUtil, whose
 * lastUrl is shared by every music row; comparing it with this card's URL decides which icon to
 * show and whether to stop or start. Network playback runs on a pooled thread from
 * AbThreadFactory, while icon changes happen at once on the UI thread. Tapping the avatar opens
 * ProductRecommendActivity.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.task.AbThreadFactory;
import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ProductRecommendActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftMusicCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.util.MediaPlayUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

/**
 * 功能描述：聊天音乐卡片视图
 */

public class ChatLeftMusicCardView extends CardItemView<ChatLeftMusicCard> {


    private CircleImageView iv_left_head;
    private TextView tv_name_left;
    private TextView tv_time_left;
    private TextView tv_music_name;

    private ImageView iv_music_play;
    private ProgressBar pd_play;

    /**
     * Context saved by every constructor; used to query playback state and to start activities
     * from the click handlers.
     */
    private Context mContext;

    public ChatLeftMusicCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public ChatLeftMusicCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftMusicCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(ChatLeftMusicCard card) {
        super.build(card);
        final EMMessage message = card.getMessage();


        // 寻找控件
        iv_left_head = (CircleImageView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        pd_play = (ProgressBar) findViewById(R.id.pd_play);
        iv_music_play = (ImageView) findViewById(R.id.iv_music_play);
        tv_music_name = (TextView) findViewById(R.id.tv_music_name);

        // Each attribute falls back to "" when missing, so musicUrl is never null and the
        // musicUrl.equals call below cannot throw.
        String headUrl = message.getStringAttribute("head", "");
        final String musicUrl = message.getStringAttribute("murl", "");
        final String musicTilte = message.getStringAttribute("mtitle", "");
        final String mid = message.getStringAttribute("mid", "");
        String nick = message.getStringAttribute("nick", "");


        // 设置头像
        AppConfig.displayImageHttpOrFile(headUrl, iv_left_head, ImageUtil.OptionsNormal());
        tv_music_name.setText(musicTilte);
        tv_name_left.setText(nick);
        // 设置时间
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            tv_time_left.setText(card.getTiemDesc());
        } else {
            // Clearing the text on an empty description keeps a recycled row from showing the
            // previous card's time.
            tv_time_left.setText("");
        }


        // 设置音乐播放
        // A recycled row shows the stop icon only while this card's own track is the one playing.
        if (MediaPlayUtil.isPlaying(mContext) && musicUrl.equals(MediaPlayUtil.lastUrl)) {
            iv_music_play.setImageResource(R.drawable.ic_music_stop);
        } else {
            iv_music_play.setImageResource(R.drawable.ic_music_play);
        }
        iv_music_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Three cases. If this track is playing, the player is released and the play icon
                // returns. If another track is playing, this one is started. If nothing is
                // playing, it is started the same way. Example: row A is playing and row B is
                // tapped; lastUrl holds A's URL, which differs from B's, so the second branch
                // runs.
                if (MediaPlayUtil.isPlaying(mContext) && MediaPlayUtil.lastUrl.equals(musicUrl)) {
                    iv_music_play.setImageResource(R.drawable.ic_music_play);
                    MediaPlayUtil.releaseMusic();
                } else if (MediaPlayUtil.isPlaying(mContext) && !MediaPlayUtil.lastUrl.equals(musicUrl)) {
                    // The icon is switched before playback starts so the tap shows feedback at
                    // once; playOnlineMusic itself runs off the UI thread through the shared
                    // executor.
                    iv_music_play.setImageResource(R.drawable.ic_music_stop);
                    AbThreadFactory.getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            MediaPlayUtil.playOnlineMusic(mContext, musicUrl);
                        }
                    });
                } else {
                    // Nothing is playing: same stop icon and background start as the branch above.
                    iv_music_play.setImageResource(R.drawable.ic_music_stop);

                    AbThreadFactory.getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            MediaPlayUtil.playOnlineMusic(mContext, musicUrl);
                        }
                    });
                }
            }
        });


        iv_left_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar tap opens the recommendation screen with no extras, whichever message
                // was tapped.
                Intent intent=new Intent(mContext, ProductRecommendActivity.class);
                mContext.startActivity(intent);
            }
        });

    }
}
