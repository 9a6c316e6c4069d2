/*
 * Binds a received link-share chat message to a left-side row. build reads the avatar, preview
 * image, link URL, text and nickname from EMMessage attributes, each defaulting to an empty
 * string, and fills the views. It then installs click handlers: the avatar opens
 * ProductRecommendActivity, and a tap on the row opens the link in WebActivity. Listeners are
 * replaced on each build, so a recycled row acts on its current message.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ProductRecommendActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftLinkCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

public class ChatLeftLinkCardView extends CardItemView<ChatLeftLinkCard> {

    private Context mContext;
    private CircleImageView iv_left_head;
    private TextView tv_name_left;
    private TextView tv_time_left;
    private LinearLayout ll_activity;
    private ImageView iv_image;
    private TextView tv_content;

    public ChatLeftLinkCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChatLeftLinkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftLinkCardView(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public void build(ChatLeftLinkCard card) {
        super.build(card);

        final EMMessage message = card.getMessage();
        iv_left_head = (CircleImageView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_content = (TextView) findViewById(R.id.tv_content);

        String headUrl = message.getStringAttribute("head", "");
        String imgUrl = message.getStringAttribute("limg", "");
        // Final because the row click listener captures it; a missing lurl leaves it empty.
        final String url = message.getStringAttribute("lurl", "");
        String content = message.getStringAttribute("lcontent", "");
        String name = message.getStringAttribute("nick", "");
        AppConfig.displayImageHttpOrFile(headUrl, iv_left_head, ImageUtil.OptionsNormal());
        AppConfig.displayImageHttpOrFile(imgUrl, iv_image, ImageUtil.OptionsNormal());
        // With an empty description the time text is cleared, so a recycled row keeps no old time.
        if (!TextUtils.isEmpty(card.getTiemDesc()))
            tv_time_left.setText(card.getTiemDesc());
        else
            tv_time_left.setText("");
        tv_content.setText(content);
        tv_name_left.setText(name);


        // An avatar tap opens ProductRecommendActivity without passing any message data, so that
        // screen does not depend on who sent the link.
        iv_left_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, ProductRecommendActivity.class);
                mContext.startActivity(mIntent);
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // URLUtil.isNetworkUrl accepts only http and https URLs, so an empty or
                // other-scheme link makes the tap do nothing and shows no message; for example, ""
                // returns here.
                if (!URLUtil.isNetworkUrl(url)) {
                    return;
                }

                // The checked URL is passed unchanged under the WebUrl extra, the same key the
                // activity-share row uses for its built URL.
                Intent mIntent = new Intent(mContext, WebActivity.class);
                mIntent.putExtra("WebUrl", url);
                mContext.startActivity(mIntent);
            }
        });
    }
}
