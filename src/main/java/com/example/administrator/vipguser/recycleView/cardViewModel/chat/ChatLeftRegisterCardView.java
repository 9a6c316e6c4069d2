/*
 * Renders an incoming chat invitation to join a team. build looks up the views. Only when the card
 * carries a message does it read the title, image, numeric id and name attributes and fill the
 * header, both round images and a welcome line built around the name. Two text links are then
 * wired. The first opens WebActivity on an agreement page under the configured root URL. The
 * second opens QuickRegisterZhangguiActivity with the inviter's name and id. With a null message,
 * nothing beyond the view lookup is set or wired.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.QuickRegisterZhangguiActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftRegisterCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

/**
 * 功能描述：请求开通掌柜
 */

public class ChatLeftRegisterCardView extends CardItemView<ChatLeftRegisterCard> {


    private RelativeLayout rl_backGround;
    private TextView tv_name_left;
    private TextView tv_time_left;
    private CircleImageView iv_left_head;
    private CircleImageView iv_iamge;
    private ImageView iv_backGround;
    private TextView tv_tip;
    private TextView header_text;

    private TextView text_know;
    private View divider;
    private TextView text_register;

    /**
     * Context from the constructor, used by both click handlers to start their activities.
     */
    private Context mContext;

    public ChatLeftRegisterCardView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatLeftRegisterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftRegisterCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    @Override
    public void build(final ChatLeftRegisterCard card) {
        super.build(card);


        iv_left_head = (CircleImageView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        rl_backGround = (RelativeLayout) findViewById(R.id.rl_backGround);
        header_text = (TextView) findViewById(R.id.header_text);
        iv_backGround = (ImageView) findViewById(R.id.iv_backGround);
        iv_iamge = (CircleImageView) findViewById(R.id.iv_iamge);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        divider = findViewById(R.id.divider);
        text_know = (TextView) findViewById(R.id.text_know);
        text_register = (TextView) findViewById(R.id.text_register);


        final EMMessage message = card.getMessage();

        // Every field set below comes from message attributes, so a null message leaves the
        // looked-up views as they are.
        if (message != null) {
            String rTitle = message.getStringAttribute("rtitle", "");
            String rimg = message.getStringAttribute("rimg", "");
            // A missing "rid" becomes 0; it is passed on as text.
            final int rid = message.getIntAttribute("rid", 0);
            // Final because both the tip text and the register click handler use it; the handler
            // captures the value of this bind.
            final String rNick = message.getStringAttribute("rname", "");


            tv_name_left.setText(rNick);
            header_text.setText(rTitle);

            // The same rimg image is shown twice, in the avatar and in the invitation picture.
            AppConfig.displayImageHttpOrFile(rimg, iv_left_head, ImageUtil.OptionsNormal());
            AppConfig.displayImageHttpOrFile(rimg, iv_iamge, ImageUtil.OptionsNormal());
            // Example: an "rname" of "A" gives the tip "欢迎加入A的掌柜团队".
            tv_tip.setText("欢迎加入" + rNick + "的掌柜团队");


            // 掌柜须知
            text_know.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("Title", "掌柜须知");
                    // The full address is the configured root value plus a fixed agreement path,
                    // passed through getHtml5UrlFotParameter before it is sent as "WebUrl".
                    intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter(Constant.SystemContext.ROOT_URL_VALUE + "/recruit/agreement.html"));
                    mContext.startActivity(intent);
                }
            });

            // 加入掌柜
            text_register.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The register screen reads "name" and "id" as Strings.
                    Intent intent = new Intent(mContext, QuickRegisterZhangguiActivity.class);
                    intent.putExtra("name", rNick);
                    // Concatenating with "" turns the int into text; for example, rid 17 becomes
                    // "17".
                    intent.putExtra("id", "" + rid);
                    mContext.startActivity(intent);

                }
            });
        }


    }
}
