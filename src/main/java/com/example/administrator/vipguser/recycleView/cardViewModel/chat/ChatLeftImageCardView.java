/*
 * Binds a received image chat message to a left-side row and opens the full picture on tap. build
 * fills the nickname and avatar from message attributes, then picks the image source: the card's
 * thumbnail URL when it has one, otherwise the local file of the message's ImageMessageBody. The
 * content click handler repeats the same choice. The avatar opens ProductRecommendActivity, and
 * the content image opens ShowPhotoActivity_HeadImg with a scale-up animation. Two static helpers
 * map a remote URL to a file path under the SDK image directory.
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
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.util.PathUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ProductRecommendActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_HeadImg;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.mask.MaskableFrameLayout;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftImageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;
import com.kale.activityoptions.ActivityCompatICS;
import com.kale.activityoptions.ActivityOptionsCompatICS;

public class ChatLeftImageCardView extends CardItemView<ChatLeftImageCard> {

    private Context mContext;


    private TextView timestamp;
    private CircleImageView iv_userhead;

    private TextView tv_ack;
    private TextView tv_name_left;
    private TextView tv_delivered;


    private ImageView imageview_content;
    private MaskableFrameLayout maskableFrameLayout;
    private ImageView imageView_mask;

    public ChatLeftImageCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChatLeftImageCardView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatLeftImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void build(final ChatLeftImageCard card) {
        super.build(card);

        timestamp = (TextView) findViewById(R.id.timestamp);
        iv_userhead = (CircleImageView) findViewById(R.id.iv_userhead);
        tv_ack = (TextView) findViewById(R.id.tv_ack);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_delivered = (TextView) findViewById(R.id.tv_delivered);

        imageview_content = (ImageView) findViewById(R.id.imageView_content);
        maskableFrameLayout = (MaskableFrameLayout) findViewById(R.id.maskableFrameLayout);
        imageView_mask = (ImageView) findViewById(R.id.imageView_mask);


        EMMessage message = card.getMessage();


//        显示昵称和头像
        String headUrl = message.getStringAttribute("head", "");
        String nick = message.getStringAttribute("nick", "");
        tv_name_left.setText(nick);

        AbLogUtil.e("headUrl", headUrl);

        AppConfig.displayImageHttpOrFile(headUrl, iv_userhead, ImageUtil.OptionsNormal());


        // The message body must be an ImageMessageBody; any other body type fails this cast with a
        // ClassCastException before anything below runs.
        final ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
        // The placeholder is set first, so a recycled row shows it instead of the previous
        // message's picture while the new image loads.
        imageview_content.setImageResource(R.drawable.ic_loading_head);


        // Both branches load the mask image. They differ in the content source and in whether the
        // mask gets a click handler.
        if (!TextUtils.isEmpty(card.getThumbImagUrl())) {

            AppConfig.displayImageByPicasso(card.getMaskImageUrl(), imageView_mask);


// 压缩过的缩略图片,如果接受端下载了，可直接显示
            AppConfig.displayImageHttpOrFile(card.getThumbImagUrl(), imageview_content, ImageUtil.OptionsNormal());


            // Tapping the mask shows the mask URL as a toast.
            imageView_mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbToastUtil.showToast(getContext(), card.getMaskImageUrl());
                }
            });


        } else {
//原图
            AppConfig.displayImageByPicasso(card.getMaskImageUrl(), imageView_mask);
            AppConfig.displayImageHttpOrFile(imgBody.getLocalUrl(), imageview_content, ImageUtil.OptionsNormal());
            // A recycled row drops the mask handler of the card it showed before.
            imageView_mask.setOnClickListener(null);
            imageView_mask.setClickable(false);

        }


        // 设置时间
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            timestamp.setText(card.getTiemDesc());
            timestamp.setVisibility(View.VISIBLE);
        } else
            timestamp.setVisibility(View.GONE);


        iv_userhead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, ProductRecommendActivity.class);
                mContext.startActivity(mIntent);
            }
        });

        // The path passed on follows the same rule as the display above: a non-empty thumbnail URL
        // wins over the body's local file.
        imageview_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String imgPath;
                if (!TextUtils.isEmpty(card.getThumbImagUrl()))
                    imgPath = card.getThumbImagUrl();
                else
                    imgPath = imgBody.getLocalUrl();

                Intent mIntent = new Intent(mContext, ShowPhotoActivity_HeadImg.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("headImg", imgPath);
                mBundle.putString("personName", "发来的图片");
                mIntent.putExtras(mBundle);

                // The animation starts at offset 0,0 of the tapped view with its measured size, so
                // the new screen grows out of the image's own bounds.
                ActivityOptionsCompatICS options = ActivityOptionsCompatICS.makeScaleUpAnimation(v, 0, 0,
                        v.getMeasuredWidth(), v.getMeasuredHeight());
                // Requires mContext to be an Activity; a view built with any other Context fails
                // this cast when the image is tapped.
                ActivityCompatICS.startActivity((Activity) mContext, mIntent, options.toBundle());

            }
        });



    }

    /**
     * 获得文件
     */
    public static String getImagePath(String remoteUrl) {

        // Keeps the text after the last slash. With no slash, lastIndexOf gives -1, so the whole
        // string is kept: "a/b/c.jpg" gives "c.jpg", and "c.jpg" stays "c.jpg". A null URL throws
        // NullPointerException.
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
        return path;

    }



    /**
     * 获得缩略图文件
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {

        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        // Uses the same file name as getImagePath but prefixed with "th". For example, "a/b/c.jpg"
        // maps to the image directory plus "/thc.jpg", so a thumbnail and its full image get
        // distinct paths in one folder.
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        return path;
    }




}
