/*
 * Binds an incoming voice chat message to a row: the sender's avatar and nickname come from the
 * message's "head" and "nick" string attributes, the duration label and unread badge come from the
 * voice body and its listened flag, and the time label comes from the card. Tapping the voice
 * bubble hands playback to a VoicePlayClickListener, which also receives the animation image, the
 * unread badge and the list. Tapping the avatar opens ProductRecommendActivity. build looks up
 * every child view by id on each call, so the row's layout must already contain those ids.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ProductRecommendActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.listener.VoicePlayClickListener;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftVoiceCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

/**
 * 聊天方式 左视图
 */
public class ChatLeftVoiceCardView extends CardItemView<ChatLeftVoiceCard> {
    /**
     * Stored by whichever constructor ran and used only to start the activity when the avatar is
     * tapped.
     */
    private Context mContext;
    private CircleImageView iv_left_head;
    private TextView tv_time_left;
    private TextView tv_name_left;
    private TextView textview_voice;
    private RelativeLayout layout_voice;

    private MaterialListView listView;
    private ImageView imageView_voice;
    private ImageView iv_unread_voice;
    public ChatLeftVoiceCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    public ChatLeftVoiceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public ChatLeftVoiceCardView(Context context) {
        super(context);
        mContext=context;
    }
    @Override
    public void build(ChatLeftVoiceCard card) {
        super.build(card);
        final EMMessage message = card.getMessage();
        listView = card.getMaterialListView();
        iv_left_head = (CircleImageView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView)findViewById(R.id.tv_name_left);
        tv_time_left = (TextView)findViewById(R.id.tv_time_left);
        layout_voice = (RelativeLayout)findViewById(R.id.layout_voice);
        imageView_voice = (ImageView)findViewById(R.id.imageView_voice);
        iv_unread_voice = (ImageView)findViewById(R.id.iv_unread_voice);
        textview_voice = (TextView)findViewById(R.id.textview_voice);


        // Both attributes default to an empty string when the message lacks them, so the nickname
        // label is then set blank rather than keeping a recycled row's text.
        String head=message.getStringAttribute("head", "");
        String nick=message.getStringAttribute("nick","");

        AppConfig.displayImageHttpOrFile(head, iv_left_head, ImageUtil.OptionsNormal());
        tv_name_left.setText(nick);

        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        int len = voiceBody.getLength();
        // A length of 5 shows as 5 followed by a double quote. Zero or a negative length hides the
        // label with INVISIBLE, which keeps its space in the layout so the bubble does not shift.
        if (len > 0) {
            textview_voice.setText(voiceBody.getLength() + "\"");
            textview_voice.setVisibility(VISIBLE);
        } else {
            textview_voice.setVisibility(View.INVISIBLE);
        }
        // The listener gets the same message, animation image and badge this row shows.
        // getContext() must be an Activity here or the cast throws.
        layout_voice.setOnClickListener(new VoicePlayClickListener(message, imageView_voice, iv_unread_voice, listView, ((Activity)getContext())));
        if (message.isListened()) {
            // 隐藏语音未听标志
            iv_unread_voice.setVisibility(View.INVISIBLE);
        } else {
            iv_unread_voice.setVisibility(View.VISIBLE);
        }

        // The time label is shown only when a description exists, and hidden otherwise so a
        // recycled row never keeps another message's time.
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            tv_time_left.setText(card.getTiemDesc());
            tv_time_left.setVisibility(VISIBLE);
        } else {
            tv_time_left.setVisibility(GONE);
        }
        // The intent carries no extras, so the opened screen is not told which sender was tapped.
        iv_left_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,ProductRecommendActivity.class);
                mContext.startActivity(intent);
            }
        });

    }



}
