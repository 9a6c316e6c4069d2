/*
 * Binds an outgoing image message to a row: the name and avatar come from the current user held by
 * AppConfig, and the picture comes from the card's thumbnail URL when it has one and otherwise
 * from the message body's local file path. A mask image from the card is loaded over the picture
 * in both cases. The send status drives a spinner and a retry icon. Confirming a resend sets the
 * message status to CREATE and posts a RefreshChat event on the default EventBus for its
 * subscriber to handle. Tapping the picture opens a photo viewer with a scale-up animation, and
 * two static helpers map a remote URL to a file path under PathUtil's image directory.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.util.PathUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.CommunityActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_HeadImg;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.chat.RefreshChat;
import com.example.administrator.vipguser.mask.MaskableFrameLayout;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightImageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.view.CircleImageView;
import com.kale.activityoptions.ActivityCompatICS;
import com.kale.activityoptions.ActivityOptionsCompatICS;

import de.greenrobot.event.EventBus;

public class ChatRightImageCardView extends CardItemView<ChatRightImageCard> {
    /**
     * Set by every constructor and used to start the profile and photo activities. The photo
     * viewer path casts it, so it must be an Activity.
     */
    private  Context mContext;
    private TextView timestamp;
    private TextView tv_name_right;
    private CircleImageView iv_userhead;
    private ProgressBar pb_sending;
    private TextView tv_ack;
    private TextView tv_delivered;
    private ImageView imageview_content,imageView_mask;
    private MaskableFrameLayout maskableFrameLayout;
    private ImageView msg_status;
    public ChatRightImageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    public ChatRightImageCardView(Context context) {
        super(context);
        mContext=context;
    }

    public ChatRightImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    @Override
    public void build(final ChatRightImageCard card) {
        super.build(card);
        timestamp = (TextView)findViewById(R.id.timestamp);
        tv_name_right = (TextView)findViewById(R.id.tv_name_right);
        iv_userhead = (CircleImageView)findViewById(R.id.iv_userhead);
        msg_status = (ImageView)findViewById(R.id.msg_status);
        tv_ack = (TextView)findViewById(R.id.tv_ack);
        tv_delivered = (TextView)findViewById(R.id.tv_delivered);
        pb_sending = (ProgressBar)findViewById(R.id.pb_sending);
        imageview_content = (ImageView)findViewById(R.id.imageView_content);
        maskableFrameLayout = (MaskableFrameLayout)findViewById(R.id.maskableFrameLayout);
        imageView_mask = (ImageView)findViewById(R.id.imageView_mask);

        final EMMessage message = card.getMessage();
        tv_name_right.setText(AppConfig.getUser_2().getUserInfo().getName());
        AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getUserInfo().getHeadImg(), iv_userhead, ImageUtil.OptionsNormal());
        //显示发送消息的内容
        final ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
        // The loading drawable is set before any new load starts, so while the load runs the row
        // does not show the picture of the card it displayed before.
        imageview_content.setImageResource(R.drawable.ic_loading_head);

        // The thumbnail URL decides both the image source and whether the mask is clickable. The
        // picture's click handler below makes the same choice, so the viewer opens the image the
        // row shows.
        if (!TextUtils.isEmpty(card.getThumbImagUrl())) {
            AppConfig.displayImageByPicasso(card.getMaskImageUrl(),imageView_mask);
            AppConfig.displayImageHttpOrFile(card.getThumbImagUrl(), imageview_content, ImageUtil.OptionsNormal());

            // Tapping the mask only shows a toast containing the mask URL.
            imageView_mask.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbToastUtil.showToast(getContext(), card.getMaskImageUrl());
                }
            });
        }else {
            AppConfig.displayImageByPicasso(card.getMaskImageUrl(),imageView_mask);
            AppConfig.displayImageHttpOrFile(imgBody.getLocalUrl(), imageview_content, ImageUtil.OptionsNormal());
            // A recycled row drops the mask handler of the card it showed before.
            imageView_mask.setOnClickListener(null);
            imageView_mask.setClickable(false);
        }
        if (!TextUtils.isEmpty(card.getTiemDesc())){
            timestamp.setText(card.getTiemDesc());
            timestamp.setVisibility(VISIBLE);
        }else {
            timestamp.setVisibility(GONE);
        }
        // Status mapping: SUCCESS and CREATE (which a confirmed resend sets) hide both indicators,
        // FAIL shows the retry icon, and INPROGRESS shows the spinner. Any other status shows the
        // retry icon and logs the message id.
        if (message.status == EMMessage.Status.SUCCESS) {
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.GONE);
        } else if (message.status == EMMessage.Status.FAIL) {
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(VISIBLE);
        } else if (message.status == EMMessage.Status.INPROGRESS) {
            pb_sending.setVisibility(View.VISIBLE);
            msg_status.setVisibility(View.GONE);
        } else if (message.status == EMMessage.Status.CREATE) {
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.GONE);
        }else{
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(VISIBLE);
            // The log line includes the message id, so an unexpected status can be traced to its
            // message.
            AbLogUtil.e(getContext(), "消息状态异常"+card.getMessage().getMsgId());
        }

      // The handler is attached for every status, but the icon is visible only for FAIL and
      // unknown statuses, and a GONE view cannot be tapped. The first dialog callback only
      // dismisses, and the second dismisses and starts the resend. getContext() must be a
      // GBaseActivity for the cast.
      msg_status.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              SweetDialogManager.getInstance().showDialogByWarmTitleText((GBaseActivity)getContext(), "确定重发消息吗？", "", false,
                      false, new SweetAlertDialog.OnSweetClickListener() {
                          @Override
                          public void onClick(SweetAlertDialog sweetAlertDialog) {
                          sweetAlertDialog.dismiss();
                          }
                      }, new SweetAlertDialog.OnSweetClickListener() {
                          @Override
                          public void onClick(SweetAlertDialog sweetAlertDialog) {
                              sweetAlertDialog.dismiss();
                              // The status is changed on the message object itself, and the posted
                              // event carries that same object, so its subscriber receives it
                              // already in CREATE.
                              message.status=EMMessage.Status.CREATE;

                                  //更新数据刷新UI
                                  RefreshChat refreshChat=new RefreshChat();
                                  refreshChat.setMessage(message);
                                  EventBus.getDefault().post(refreshChat);
                          }
                      });
          }
      });

       // Opens CommunityActivity with no extras, whichever message's avatar was tapped.
       iv_userhead.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=new Intent(mContext,CommunityActivity.class);
               mContext.startActivity(intent);
           }
       });
        imageview_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String path;
                if (!TextUtils.isEmpty(card.getThumbImagUrl())) {
                    path=card.getThumbImagUrl();
                }else {
                    path=imgBody.getLocalUrl();
                }
                Intent intent = new Intent(mContext, ShowPhotoActivity_HeadImg.class);
                Bundle bundle=new Bundle();
                bundle.putString("headImg",path);
                // The viewer receives the chosen path under the key "headImg" and a fixed caption
                // under "personName".
                bundle.putString("personName","我发的图片");
                intent.putExtras(bundle);
                // The new screen grows from the tapped view's own bounds, offset 0,0 from its
                // top-left with its measured size. For example, a 200x150 thumbnail starts the
                // animation as a 200x150 rectangle over itself.
                ActivityOptionsCompatICS options = ActivityOptionsCompatICS.makeScaleUpAnimation(v, 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                ActivityCompatICS.startActivity(((Activity)mContext), intent, options.toBundle());
            }
        });
    }

    /**
     * 获取图片路径
     *
     * @param remoteUrl
     * @return
     */
    public static String getImagePath(String remoteUrl) {
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
        return path;

    }

    /**
     * 获取缩放图路径
     *
     * @param thumbRemoteUrl
     * @return
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        return path;
    }
}
