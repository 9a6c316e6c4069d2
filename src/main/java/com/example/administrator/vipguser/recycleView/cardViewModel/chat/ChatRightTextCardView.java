/*
 * Binds an outgoing text message to a row: the current user's name and avatar come from AppConfig,
 * and the message text is drawn in a font loaded from the app's assets. The send status chooses
 * between a spinner and a retry icon. Confirming a resend in the dialog sets the message status to
 * CREATE and posts a RefreshChat event carrying the message on the default EventBus. Tapping the
 * avatar opens CommunityActivity.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbToastUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.CommunityActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.chat.RefreshChat;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightTextCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.view.CircleImageView;

import de.greenrobot.event.EventBus;

/**
 * 聊天方式 右视图
 */

public class ChatRightTextCardView extends CardItemView<ChatRightTextCard> {
    /**
     * Set by every constructor. It supplies the assets for the font and starts the activity on an
     * avatar tap.
     */
    private  Context mContext;
    private TextView tv_time_right;
    private ImageView msg_status;
    private TextView tv_content_right;
    private TextView tv_name_right;
    private CircleImageView iv_right_head;
    private ProgressBar pb_sending;
    public ChatRightTextCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    public ChatRightTextCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public ChatRightTextCardView(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public void build(final ChatRightTextCard card) {
        super.build(card);

        final EMMessage message = card.getMessage();
        tv_time_right = (TextView)findViewById(R.id.tv_time_right);
        msg_status = (ImageView)findViewById(R.id.msg_status);
        tv_content_right = (TextView)findViewById(R.id.tv_content_right);
        iv_right_head = (CircleImageView) findViewById(R.id.iv_right_head);
        tv_name_right = (TextView)findViewById(R.id.tv_name_right);
        pb_sending = (ProgressBar)findViewById(R.id.pb_sending);

        tv_name_right.setText(AppConfig.getUser_2().getUserInfo().getName());

        // The font file is read from assets on every build call, creating a new Typeface each time
        // this row is bound.
        Typeface fontFace=Typeface.createFromAsset(mContext.getAssets(),"fonts/DFGBHZP3.ttf");
        tv_content_right.setTypeface(fontFace);
        AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getUserInfo().getHeadImg(), iv_right_head, ImageUtil.OptionsNormal());

      // With a null message only the spinner is hidden. The content text and retry icon keep
      // whatever state the view already had.
      if (message!=null){
          //显示发送消息的内容
          TextMessageBody txtBody = (TextMessageBody) message.getBody();
          tv_content_right.setText(txtBody.getMessage());

          // SUCCESS and CREATE hide both indicators, FAIL shows only the retry icon, and
          // INPROGRESS shows only the spinner. For example, a message just confirmed for resend is
          // in CREATE and shows neither.
          if (message.status == EMMessage.Status.SUCCESS) {
              pb_sending.setVisibility(View.GONE);
              msg_status.setVisibility(View.GONE);
          } else if (message.status == EMMessage.Status.FAIL) {
              pb_sending.setVisibility(View.GONE);
              msg_status.setVisibility(VISIBLE);
          } else if (message.status == EMMessage.Status.INPROGRESS) {
              pb_sending.setVisibility(View.VISIBLE);

              msg_status.setVisibility(View.GONE);

          }else if(message.status == EMMessage.Status.CREATE){
              pb_sending.setVisibility(View.GONE);
              msg_status.setVisibility(View.GONE);
          }else{
              // An unrecognized status shows a toast and changes neither indicator, so both keep
              // the visibility left by the card this view showed before.
              AbToastUtil.showToast(getContext(),"消息状态异常");
          }
      }else {
          pb_sending.setVisibility(View.GONE);
      }


        // Without a description the time text is cleared, so a recycled row never keeps another
        // message's time; its visibility is never changed here.
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            tv_time_right.setText(card.getTiemDesc());
        } else {
            tv_time_right.setText("");
        }

        // The icon is made visible here only for FAIL, so a tap starts from a failed send. The
        // cancel callback only dismisses. The confirm callback dismisses, marks the captured
        // message CREATE and posts it. getContext() must be a GBaseActivity or the cast throws.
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
                                message.status=EMMessage.Status.CREATE;
                                RefreshChat refreshChat=new RefreshChat();
                                refreshChat.setMessage(message);
                                EventBus.getDefault().post(refreshChat);
                            }
                        });
            }
        });

        // The intent has no extras, so the same screen opens whichever row's avatar is tapped.
        iv_right_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,CommunityActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

}
