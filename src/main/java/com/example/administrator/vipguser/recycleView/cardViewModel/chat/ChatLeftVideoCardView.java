/*
 * Renders an incoming chat video message. build fills the sender's name and avatar from message
 * attributes, casts the body to VideoMessageBody, and shows a mask image plus a thumbnail. When
 * the card supplies a thumbnail URL, that image is used and the mask becomes clickable, showing
 * its URL in a toast. Otherwise the body's local thumbnail is shown and the mask's click handling
 * is removed. Tapping the thumbnail opens ShowVideoActivity with the body's local path, secret and
 * remote path. Two static helpers map a remote URL to a file path in PathUtil's image directory,
 * using the URL's last path segment.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.easemob.util.PathUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ProductRecommendActivity;
import com.example.administrator.vipguser.activity.ShowVideoActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.mask.MaskableFrameLayout;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftVideoCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

/**
 * 功能描述：聊天视频卡片视图
 */

public class ChatLeftVideoCardView extends CardItemView<ChatLeftVideoCard> {


    private CircleImageView iv_userhead;
    private ImageView imageView_content;
    private TextView tv_name_left;
    private TextView timestamp;
    private MaskableFrameLayout maskableFrameLayout;
    private ImageView imageView_mask;
    private ImageView imageView_video_icon;
    private RelativeLayout relativeLayout_content;
    /**
     * Context from the constructor; only the avatar handler uses it, while the other handlers call
     * getContext().
     */
    private Context mContext;

    public ChatLeftVideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public ChatLeftVideoCardView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatLeftVideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void build(final ChatLeftVideoCard card) {
        super.build(card);


        // 寻找控件
        iv_userhead = (CircleImageView) findViewById(R.id.iv_userhead);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        timestamp = (TextView) findViewById(R.id.timestamp);
        maskableFrameLayout = (MaskableFrameLayout) findViewById(R.id.maskableFrameLayout);
        imageView_mask = (ImageView) findViewById(R.id.imageView_mask);
        relativeLayout_content = (RelativeLayout) findViewById(R.id.relativeLayout_content);
        imageView_content = (ImageView) findViewById(R.id.imageView_content);
        imageView_video_icon = (ImageView) findViewById(R.id.imageView_video_icon);


        // The message is used at once without a null check, so every card that reaches build must
        // carry one, or a NullPointerException follows.
        final EMMessage message = card.getMessage();

        String headUrl = message.getStringAttribute("head", "");
        String nick = message.getStringAttribute("nick", "");
        tv_name_left.setText(nick);
        // Logs the avatar URL at error level through AbLogUtil on every bind.
        AbLogUtil.e("headUrl", headUrl);
        AppConfig.displayImageHttpOrFile(headUrl, iv_userhead, ImageUtil.OptionsNormal());

        // Final so the thumbnail click handler can read the body's paths when it is tapped, after
        // build has returned.
        final VideoMessageBody videoBody = (VideoMessageBody) message.getBody();


        // A placeholder drawable is set first, so a recycled row does not show the previous
        // video's thumbnail while the new image loads.
        imageView_content.setImageResource(R.drawable.ic_loading_head);
        if (!TextUtils.isEmpty(card.getThumbImagUrl())){
            // The mask image loads through displayImageByPicasso in both branches; only the source
            // of the content image differs.
            AppConfig.displayImageByPicasso(card.getMaskImageUrl(),imageView_mask);
            AppConfig.displayImageHttpOrFile(card.getThumbImagUrl(), imageView_content, ImageUtil.OptionsNormal());

            // The mask click handler is attached only in this branch, where a thumbnail URL
            // exists; the other branch drops one that a recycled row still holds.
            imageView_mask.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The toast shows the mask image URL itself as its text.
                    AbToastUtil.showToast(getContext(),card.getMaskImageUrl());
                }
            });
        }else {
            AppConfig.displayImageByPicasso(card.getMaskImageUrl(),imageView_mask);
            // Without a thumbnail URL from the card, the body's local thumbnail path is shown
            // instead.
            AppConfig.displayImageHttpOrFile(videoBody.getLocalThumb(), imageView_content, ImageUtil.OptionsNormal());
            imageView_mask.setOnClickListener(null);
            // Order matters: View.setOnClickListener makes the view clickable even when given
            // null, so clickability is switched off afterwards.
            imageView_mask.setClickable(false);
        }

        imageView_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShowVideoActivity.class);
                // All three values are read from the body captured at bind time, at the moment of
                // the tap.
                intent.putExtra("localpath", videoBody.getLocalUrl());
                intent.putExtra("secret",videoBody.getSecret());
                intent.putExtra("remotepath",videoBody.getRemoteUrl());
                getContext().startActivity(intent);
            }
        });


        // The timestamp is hidden when the description is empty, and made visible again when it is
        // not.
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            timestamp.setText(card.getTiemDesc());
            timestamp.setVisibility(View.VISIBLE);
        }else {
            timestamp.setVisibility(View.GONE);
        }

        iv_userhead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ProductRecommendActivity.class);
                mContext.startActivity(intent);
            }
        });


    }

    /**
     * Keeps only the text after the last '/' and joins it to PathUtil's image directory; for
     * example, ".../files/abc.jpg" gives "<imageDir>/abc.jpg". With no '/', lastIndexOf returns -1
     * and the whole string is used; a null URL throws.
     */
    public static String getImagePath(String remoteUrl) {
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
        return path;

    }

    /**
     * Same mapping, but it adds a "th" prefix: ".../t/abc.jpg" gives "<imageDir>/thabc.jpg", so a
     * thumbnail and a full image with the same name get separate files.
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        return path;

    }

}
