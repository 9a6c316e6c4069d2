/*
 * Binds a received activity-share chat message to a left-side row. build reads the avatar, cover
 * image, activity type, activity id, title and nickname from attributes of the EMMessage, falling
 * back to empty text or 0 when one is missing, and fills the row's views. It then installs two
 * click handlers: the avatar opens ProductRecommendActivity, and a tap anywhere on the row opens
 * WebActivity on a page chosen from the activity type and id. Views are looked up and listeners
 * replaced on every build, so a recycled row never keeps handlers from the message it showed
 * before.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ProductRecommendActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.fragment.CommunityListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftActCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

public class ChatLeftActCardView extends CardItemView<ChatLeftActCard> {

    private Context mContext;
    private CircleImageView iv_left_head;
    private TextView tv_name_left;
    private TextView tv_time_left;
    private LinearLayout ll_activity;
    private ImageView iv_image;
    private TextView tv_content;

    public ChatLeftActCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChatLeftActCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftActCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(ChatLeftActCard card) {
        super.build(card);


        final EMMessage message = card.getMessage();
        iv_left_head = (CircleImageView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_content = (TextView) findViewById(R.id.tv_content);

        // Missing attributes give "" or 0, so a message without atype or aid still builds; the
        // click handler then passes type "0" and id "0" on.
        String headUrl = message.getStringAttribute("head", "");
        String imgUrl = message.getStringAttribute("aimg", "");
        // Captured by the row click listener, so a tap uses the values of the message bound at
        // build time.
        final int type = message.getIntAttribute("atype", 0);
        final int aid = message.getIntAttribute("aid", 0);
        String content = message.getStringAttribute("atitle", "");
        String name = message.getStringAttribute("nick", "");
        AppConfig.displayImageHttpOrFile(headUrl, iv_left_head, ImageUtil.OptionsNormal());
        AppConfig.displayImageHttpOrFile(imgUrl, iv_image, ImageUtil.OptionsNormal());
        // With an empty description the time text is cleared; this card does not toggle the view's
        // visibility.
        if (!TextUtils.isEmpty(card.getTiemDesc()))
            tv_time_left.setText(card.getTiemDesc());
        else
            tv_time_left.setText("");
        tv_content.setText(content);
        tv_name_left.setText(name);


        iv_left_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, ProductRecommendActivity.class);
                mContext.startActivity(mIntent);
            }
        });

        // A tap on the row resolves the HTML5 page type from the activity type; an empty result
        // shows a toast instead of opening a page.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(CommunityListFragment.goToHtml5Type(String.valueOf(type)))) {
                    // The URL combines the page type, the activity id and the current user's
                    // counselor id, which is read from AppConfig at tap time rather than at build
                    // time.
                    String mHtmlUrl = Constant.HTML5.getHtml5UrlFotParameter(CommunityListFragment.goToHtml5Type(String.valueOf(type)),
                            String.valueOf(aid), AppConfig.getUser_2().getCounselor().getUserId());

                    Intent mIntent = new Intent(mContext, WebActivity.class);
                    mIntent.putExtra("WebUrl", mHtmlUrl);
                    mContext.startActivity(mIntent);
                } else {
                    AppConfig.showToast(mContext, "活动类型为空");
                }
            }
        });
    }
}
