/*
 * Binds one outgoing voice chat message to a row: the current user's name and avatar, the
 * recording length, a speaker icon, an optional time label and a send-status indicator. The row's
 * click is handed to VoicePlayClickListener together with the icon, the unread marker and the
 * card's list. If the hosting ChatActivity reports this message as the one playing and
 * VoicePlayClickListener.isPlaying is set, the icon is rebound to an animation and started, so a
 * row redrawn mid-playback keeps animating. Every status except SUCCESS, FAIL, INPROGRESS and
 * CREATE only shows a toast.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ChatActivity;
import com.example.administrator.vipguser.activity.CommunityActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.listener.VoicePlayClickListener;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightVoiceCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

public class ChatRightVoiceCardView extends CardItemView<ChatRightVoiceCard>
{
    private TextView tv_time_right;
    private RelativeLayout layout_voice;
    private ImageView imageView_voice;
    private TextView textview_voice;
    private CircleImageView iv_right_head;
    private TextView tv_name_right;
    private ImageView msg_status;
    private ProgressBar pb_sending;
    /**
     * List taken from the card on each build and passed to the play listener.
     */
    private MaterialListView listView;
    private ImageView iv_unread_voice;
    /**
     * Context kept from the constructor; the avatar click starts its activity with it.
     */
    private Context mContext;

    public ChatRightVoiceCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    public ChatRightVoiceCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext=context;
    }

    public ChatRightVoiceCardView(Context context)
    {
        super(context);
        mContext=context;
    }
    /**
     * Looks up the child views and attaches listeners again on each call, after super.build.
     */
    @Override
    public void build(ChatRightVoiceCard card)
    {
        super.build(card);

        final EMMessage message = card.getMessage();
        listView = card.getMaterialListView();
        tv_time_right = (TextView) findViewById(R.id.tv_time_right);
        layout_voice = (RelativeLayout) findViewById(R.id.layout_voice);
        imageView_voice = (ImageView) findViewById(R.id.imageView_voice);
        textview_voice = (TextView) findViewById(R.id.textview_voice);
        iv_right_head = (CircleImageView) findViewById(R.id.iv_right_head);
        tv_name_right = (TextView) findViewById(R.id.tv_name_right);
        msg_status = (ImageView) findViewById(R.id.msg_status);
        pb_sending = (ProgressBar) findViewById(R.id.pb_sending);
        iv_unread_voice = (ImageView) findViewById(R.id.iv_unread_voice);

        // The name and avatar are those of the logged-in user from AppConfig, the same for every
        // outgoing row.
        tv_name_right.setText(AppConfig.getUser_2().getUserInfo().getName());
        AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getUserInfo().getHeadImg(),iv_right_head, ImageUtil.OptionsNormal());

        final VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        // The cast assumes a voice body; any other body type throws ClassCastException.
        final int len = voiceBody.getLength();
        if (len > 0)
        {
            // A length of 12 is shown as 12 followed by a double quote mark.
            textview_voice.setText(voiceBody.getLength() + "\"");
            textview_voice.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the label's space, so the bubble layout does not
            // shift for zero-length clips.
            textview_voice.setVisibility(View.INVISIBLE);
        }
        iv_right_head.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(mContext, CommunityActivity.class);
                mContext.startActivity(intent);
            }
        });

        // Both this cast and the ChatActivity casts below require the row to be hosted in a
        // ChatActivity; any other context throws ClassCastException during build.
        layout_voice.setOnClickListener(new VoicePlayClickListener(message, imageView_voice, iv_unread_voice, listView, (Activity) getContext()));
        // 如果是正在播放的语音，继续播放动画
        if (((ChatActivity) getContext()).playMsgId!=null&&((ChatActivity) getContext()).playMsgId.equals(message.getMsgId()) && VoicePlayClickListener.isPlaying)
        {
            // Reached only when this message's id equals the activity's playMsgId and playback is
            // flagged; the direction picks the incoming or outgoing animation.
            if (message.direct == EMMessage.Direct.RECEIVE)
            {
                imageView_voice.setImageResource(R.anim.voice_from_icon);
            }
            else
            {
                imageView_voice.setImageResource(R.anim.voice_to_icon);
            }
            // The resource set above is an animation list, so the drawable can be cast and
            // started.
            AnimationDrawable voiceAnimation = (AnimationDrawable) imageView_voice.getDrawable();
            voiceAnimation.start();
        }
        else
        {
            // When not playing, a static icon for the message direction replaces any animation
            // left from a previous binding.
            if (message.direct == EMMessage.Direct.RECEIVE)
            {
                imageView_voice.setImageResource(R.drawable.chatfrom_voice_playing);
            }
            else
            {
                imageView_voice.setImageResource(R.drawable.chatto_voice_playing);
            }
        }

        if(!TextUtils.isEmpty(card.getTiemDesc()))
        {
            // The label is shown only when a time description exists, and hidden otherwise so a
            // recycled row never keeps another message's time.
            tv_time_right.setText(card.getTiemDesc());
            tv_time_right.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_time_right.setVisibility(View.GONE);
        }
        // 设置消息发送状态
        if (message.status == EMMessage.Status.SUCCESS)
        {
            // Each of the four known statuses sets both the spinner and the resend icon.
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.GONE);
        }
        else if (message.status == EMMessage.Status.FAIL)
        {
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.VISIBLE);
        }
        else if (message.status == EMMessage.Status.INPROGRESS)
        {
            pb_sending.setVisibility(View.VISIBLE);
            msg_status.setVisibility(View.GONE);
        }
        else if (message.status == EMMessage.Status.CREATE)
        {
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.GONE);
        }
        else
        {
            // Any other status only shows a toast, leaving both indicators as the previous binding
            // left them.
            AbToastUtil.showToast(getContext(), "消息状态异常");
        }
    }
}
