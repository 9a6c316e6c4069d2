/*
 * Renders an incoming text chat message, or a greeting row when the card has no message. With a
 * message, the avatar URL and nickname come from message attributes and the text comes from the
 * body, read as a TextMessageBody. Without one, the counselor's name and head image from
 * AppConfig.getUser_2() fill the header when a counselor exists, and the content is a fixed
 * welcome text containing the user's name. In both cases the content uses a custom font loaded
 * from assets, the time text is set or cleared, and tapping the avatar opens
 * ProductRecommendActivity.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ProductRecommendActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftTextCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

/**
 * 功能描述：文本聊天卡片视图
 */

public class ChatLeftTextCardView extends CardItemView<ChatLeftTextCard> {

    private CircleImageView iv_left_head;
    private TextView tv_name_left;
    private TextView tv_time_left;
    private TextView tv_content_left;

    private Button btn_secret;

    /**
     * Context from the constructor; used to load the font asset and to start the activity on an
     * avatar tap.
     */
    private Context mContext;

    public ChatLeftTextCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public ChatLeftTextCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftTextCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(ChatLeftTextCard card) {
        super.build(card);
        EMMessage message = card.getMessage();

        // 寻找控件
        iv_left_head = (CircleImageView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        tv_content_left = (TextView) findViewById(R.id.tv_content_left);
        btn_secret = (Button) findViewById(R.id.btn_secret);


        // 创建视图时设置初始消息
        if (AppConfig.getUser_2().getCounselor()!=null&&message == null){
            tv_name_left.setText(AppConfig.getUser_2().getCounselor().getName());
            AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getCounselor().getHeadImg(), iv_left_head, ImageUtil.OptionsNormal());
        }

        if (message != null) {

            String headUrl = message.getStringAttribute("head", "");
            AppConfig.displayImageHttpOrFile(headUrl, iv_left_head, ImageUtil.OptionsNormal());


            // The body is cast to TextMessageBody below, so this card must carry a text message;
            // any other body type makes the cast throw ClassCastException.
            String nick = message.getStringAttribute("nick", "");


            // 设置用户信息
            TextMessageBody txtBody = (TextMessageBody) message.getBody();
            // 获取设置字体
            Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/DFGBHZP3.ttf");

            // Typeface.createFromAsset reads the font file each time build runs, in both branches.
            tv_content_left.setTypeface(fontFace);
            tv_content_left.setText(txtBody.getMessage());
            tv_name_left.setText(nick);
        } else {
            // 获取设置字体
            Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/DFGBHZP3.ttf");

            tv_content_left.setTypeface(fontFace);
            // The logged-in user's name goes between the brackets; for example, a name of "A"
            // gives "尊贵的VIP客户[A]，欢迎您…".
            tv_content_left.setText("尊贵的VIP客户["+AppConfig.getUser_2().getUserInfo().getName()+"]，欢迎您，这里是Gmall VIP室，我是您的专属消费顾问，您可以随时召唤我，不信试一试！");

        }

        // An empty description clears the time text, so a recycled row does not keep the previous
        // card's time.
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            tv_time_left.setText(card.getTiemDesc());
        } else {
            tv_time_left.setText("");
        }

        iv_left_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ProductRecommendActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
