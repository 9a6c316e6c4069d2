/*
 * Binds one outgoing video chat message to a row: the current user's avatar and name, a video
 * thumbnail drawn under a mask image, an optional time label and a send-status indicator. build()
 * is called with the card for each row, so it looks up its child views and sets every listener
 * again on each call; no state is kept between calls except those view references. Tapping the
 * thumbnail opens the video player, the avatar opens CommunityActivity, and the resend icon asks
 * for confirmation, then resets the message to CREATE and posts a RefreshChat event on the default
 * EventBus. Two static helpers map a remote URL to a local image path.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.easemob.util.PathUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.CommunityActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.ShowVideoActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.chat.RefreshChat;
import com.example.administrator.vipguser.mask.MaskableFrameLayout;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightVideoCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.view.CircleImageView;

import de.greenrobot.event.EventBus;

/**
 * Row view for outgoing video messages; the card it receives supplies the EMMessage, the thumbnail
 * and mask URLs and the time text.
 */
public class ChatRightVideoCardView extends CardItemView<ChatRightVideoCard>
{
    private ImageView imageView_mask;
    private RelativeLayout relativeLayout_content;
    private ImageView imageView_content;
    private ImageView imageView_video_icon;
    private CircleImageView iv_userhead;
    private TextView tv_name_right;
    private MaskableFrameLayout maskableFrameLayout;
    /**
     * Resend icon; it is shown for FAIL and unexpected statuses, and tapping it opens the resend
     * confirmation.
     */
    private ImageView msg_status;
    private TextView tv_ack;
    private TextView tv_delivered;
    /**
     * Sending spinner, visible only while the message status is INPROGRESS.
     */
    private ProgressBar pb_sending;
    private TextView timestamp;

    public ChatRightVideoCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public ChatRightVideoCardView(Context context)
    {
        super(context);
    }

    public ChatRightVideoCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Calls super.build first, then resolves every child view by id on each call, so the fields
     * are only valid after a build and always refer to this row's current layout.
     */
    @Override
    public void build(final ChatRightVideoCard card)
    {
        super.build(card);
        msg_status = (ImageView) findViewById(R.id.msg_status);
        tv_ack = (TextView) findViewById(R.id.tv_ack);
        tv_delivered = (TextView) findViewById(R.id.tv_delivered);
        pb_sending = (ProgressBar) findViewById(R.id.pb_sending);
        timestamp = (TextView) findViewById(R.id.timestamp);
        maskableFrameLayout = (MaskableFrameLayout) findViewById(R.id.maskableFrameLayout);
        imageView_mask = (ImageView) findViewById(R.id.imageView_mask);
        relativeLayout_content = (RelativeLayout) findViewById(R.id.relativeLayout_content);
        imageView_content = (ImageView) findViewById(R.id.imageView_content);
        imageView_video_icon = (ImageView) findViewById(R.id.imageView_video_icon);
        iv_userhead = (CircleImageView) findViewById(R.id.iv_userhead);
        tv_name_right = (TextView) findViewById(R.id.tv_name_right);

        final EMMessage message = card.getMessage();
        // Avatar and name come from the logged-in user held in AppConfig, not from the message, so
        // every outgoing row shows the same sender.
        AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getUserInfo().getHeadImg(),iv_userhead, ImageUtil.OptionsNormal());
        tv_name_right.setText(AppConfig.getUser_2().getUserInfo().getName());

        // The cast assumes the card holds a video message; any other body type throws
        // ClassCastException here.
        final  VideoMessageBody videoBody = (VideoMessageBody) message.getBody();

        // Puts the loading drawable in place first, so the previous card's picture does not stay
        // on a recycled row if the load below does not replace it.
        imageView_content.setImageResource(R.drawable.ic_loading_head);

        // A non-empty thumbnail URL on the card takes priority; otherwise the row falls back to
        // the body's local thumbnail file.
        if (!TextUtils.isEmpty(card.getThumbImagUrl()))
        {
            AppConfig.displayImageByPicasso(card.getMaskImageUrl(),imageView_mask);

            AppConfig.displayImageHttpOrFile(card.getThumbImagUrl(),imageView_content, ImageUtil.OptionsNormal());

            imageView_mask.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AbToastUtil.showToast(getContext(),card.getMaskImageUrl());
                }
            });
        }
        else
        {
            AppConfig.displayImageByPicasso(card.getMaskImageUrl(),imageView_mask);
            // Without a card thumbnail URL, the local thumbnail path stored in the video body is
            // used instead.
            AppConfig.displayImageHttpOrFile(videoBody.getLocalThumb(),imageView_content, ImageUtil.OptionsNormal());
            // A recycled row drops the mask handler of the card it showed before.
            imageView_mask.setOnClickListener(null);
            imageView_mask.setClickable(false);
        }

        // The three extras (local path, secret and remote path) are copied from the body, which
        // the player activity reads under these exact keys.
        imageView_content.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), ShowVideoActivity.class);

                intent.putExtra("localpath", videoBody.getLocalUrl());
                intent.putExtra("secret", videoBody.getSecret());
                intent.putExtra("remotepath", videoBody.getRemoteUrl());
                getContext().startActivity(intent);
            }
        });

        // An empty or null time description hides the label with GONE, so the row takes no space
        // for it.
        if (!TextUtils.isEmpty(card.getTiemDesc()))
        {
            timestamp.setText(card.getTiemDesc());
            timestamp.setVisibility(View.VISIBLE);
        }
        else
        {
            timestamp.setVisibility(View.GONE);
        }

        // 设置消息发送状态
        if (message.status == EMMessage.Status.SUCCESS)
        {
            // Each branch sets both the spinner and the resend icon, so a recycled row never keeps
            // the previous message's indicator.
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
            // CREATE, which a confirmed resend sets, shows neither the spinner nor the resend icon.
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.GONE);
        }
        else
        {
            // Any other status shows the resend icon and logs the message id as an error.
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.VISIBLE);
            AbLogUtil.e(getContext(),"消息状态异常"+card.getMessage().getMsgId());
        }
        // The listener is attached whatever the status, but the icon can only be tapped while it
        // is visible.
        msg_status.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                 // The context must be a GBaseActivity, or this cast throws when the icon is
                 // tapped; the first listener only dismisses, the second confirms.
                 SweetDialogManager.getInstance().showDialogByWarmTitleText((GBaseActivity)getContext(),
                         "确定重发消息吗？", "", false, false, new SweetAlertDialog.OnSweetClickListener()
                         {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                sweetAlertDialog.dismiss();
                            }
                         }, new SweetAlertDialog.OnSweetClickListener()
                         {

                             @Override
                             public void onClick(SweetAlertDialog sweetAlertDialog)
                             {
                                 sweetAlertDialog.dismiss();

                                 // The status is changed on the shared EMMessage before the event
                                 // is posted, so any subscriber that rebinds the row sees CREATE
                                 // and shows neither indicator.
                                 message.status= EMMessage.Status.CREATE;
                                 RefreshChat refreshChat=new RefreshChat();
                                 refreshChat.setMessage(message);
                                 EventBus.getDefault().post(refreshChat);
                             }
                         });
            }
        });
        // Opens CommunityActivity with no extras.
        iv_userhead.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(getContext(), CommunityActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Keeps only the text after the last '/', e.g. "a/b/c.jpg" gives the image directory plus
     * "/c.jpg"; with no '/', lastIndexOf is -1, so the whole string is used; a null URL throws.
     */
    public static String getImagePath(String remoteUrl)
    {

        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath()+ "/"  + imageName;
        return path;
    }

    /**
     * Same name extraction as getImagePath, with a "th" prefix, e.g. "a/b/c.jpg" gives the image
     * directory plus "/thc.jpg".
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        String thumbImageName= thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath()+ "/"  + "th" + thumbImageName;
        return path;
    }
}
