/*
 * Renders an incoming chat message that offers a product. build reads an avatar URL, a product
 * image URL, a numeric product id and a nickname from the message's attributes, shows both images
 * and the name, and binds four click handlers. The avatar opens ProductRecommendActivity. The See
 * button and the product image both open WebActivity on the same HTML5 product page built from the
 * id. The Buy button passes the id as the String "productId" to WXPayEntryActivity. Every handler
 * captures the pid of the bind that attached it, so rebinding a recycled row replaces them all.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ProductRecommendActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftProductCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;
import com.example.administrator.vipguser.wxapi.WXPayEntryActivity;

/**
 * 功能描述:聊天产品卡片视图
 */

public class ChatLeftProductCardView extends CardItemView<ChatLeftProductCard> {
    private CircleImageView iv_left_head;
    private TextView tv_name_left;
    private TextView tv_time_left;
    private ImageView iv_product;
    private Button btn_see, btn_buy;
    /**
     * Context kept from construction; each click handler starts its activity with it.
     */
    private Context mContext;

    public ChatLeftProductCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public ChatLeftProductCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftProductCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(ChatLeftProductCard card) {
        super.build(card);
        EMMessage message = card.getMessage();

        // 寻找控件
        iv_left_head = (CircleImageView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        iv_product = (ImageView) findViewById(R.id.iv_product);
        btn_see = (Button) findViewById(R.id.btn_see);
        btn_buy = (Button) findViewById(R.id.btn_buy);

        String headUrl = message.getStringAttribute("head", "");
        String pimg = message.getStringAttribute("pimg", "");
        // getIntAttribute falls back to 0 when "pid" is absent, so such a message still opens the
        // product page and the payment screen with id "0".
        final int pid = message.getIntAttribute("pid", 0);
        String nick = message.getStringAttribute("nick", "");

        // 设置用户信息
        AppConfig.displayImageHttpOrFile(headUrl, iv_left_head, ImageUtil.OptionsNormal());
        AppConfig.displayImageHttpOrFile(pimg, iv_product, ImageUtil.OptionsNormal());

        // An empty time description clears the time text, so a recycled row keeps no old time.
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            tv_time_left.setText(card.getTiemDesc());
        } else {
            tv_time_left.setText("");
        }
        tv_name_left.setText(nick);


        iv_left_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ProductRecommendActivity.class);
                mContext.startActivity(intent);
            }
        });

        // 查看产品详情
        btn_see.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // The id is turned into text and passed as the last argument, after the page path
                // and an empty string; for example, pid 42 becomes the argument "42".
                intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?", "", String.valueOf(pid)));
                mContext.startActivity(intent);
            }
        });

        iv_product.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // Builds the same URL as the See button, so the picture and the button lead to one
                // page.
                intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?", "", String.valueOf(pid)));
                mContext.startActivity(intent);
            }
        });
        // 购买产品
        btn_buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                // The id is sent as a String extra, not an int, so it is read back with
                // getStringExtra rather than getIntExtra.
                intent.putExtra("productId", String.valueOf(pid));
                mContext.startActivity(intent);
            }
        });

    }
}
