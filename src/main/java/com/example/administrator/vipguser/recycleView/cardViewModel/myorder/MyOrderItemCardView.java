/*
 * Binds one order card: it finds the child views, sizes the product image as a square from the
 * screen width, and fills the product name, price and three counters from the card's info. The
 * card's super type picks between the check-order button and the buy area. Taps on the remove icon
 * go back to the card's delete listener. The product image, buy button and check-order button each
 * start a new activity with ids taken from the card's info. For that routing, build must run with
 * a card whose info and listener are set.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.myorder;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.myorder.MyOrderItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.wxapi.WXPayEntryActivity;

public class MyOrderItemCardView extends CardItemView<MyOrderItemCard> {

    private ImageView iv_product;
    private TextView tv_product_name;
    private TextView tv_product_price;
    private TextView tv_live_num;
    private TextView tv_edit_num;
    private TextView tv_message_num;
    private ImageView iv_remove;
    private View view_margin;
    private Button btn_buy;
    private Button btn_check_order;
    private LinearLayout ll_buy;

    private Context mContext;

    public MyOrderItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public MyOrderItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyOrderItemCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final MyOrderItemCard card) {
        super.build(card);

        iv_product = (ImageView) findViewById(R.id.iv_product);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_live_num = (TextView) findViewById(R.id.tv_live_num);
        tv_edit_num = (TextView) findViewById(R.id.tv_edit_num);
        tv_message_num = (TextView) findViewById(R.id.tv_message_num);
        iv_remove = (ImageView) findViewById(R.id.iv_remove);
        view_margin = findViewById(R.id.view_margin);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        btn_check_order = (Button) findViewById(R.id.btn_check_order);
        ll_buy = (LinearLayout) findViewById(R.id.ll_buy);

        // Both sides use the same formula to make a square. For example, a screenWidth of 1080
        // gives (1080 - 90) / 2 = 495.
        iv_product.getLayoutParams().width = (AppConfig.getInstance().screenWidth - 90) / 2;
        iv_product.getLayoutParams().height = (AppConfig.getInstance().screenWidth - 90) / 2;

        iv_product.setTag("NotScale");
        AppConfig.displayImageHttpOrFile(card.getInfo().getProductImgUrl(), iv_product, ImageUtil.OptionsNormal());
        tv_product_name.setText(card.getInfo().getProductName());
        tv_product_price.setText(card.getInfo().getPrice());
        tv_live_num.setText(card.getInfo().getPraiseCount());
        tv_edit_num.setText(card.getInfo().getRecommendationCount());
        tv_message_num.setText(card.getInfo().getCommentCount());

        // type 1 shows the order check button, other types show the buy area
        if (card.getCurrentSuperType() == 1) {
            // Each branch sets both views, so exactly one of the buy area and the check-order
            // button is visible, whatever they showed before.
            ll_buy.setVisibility(View.GONE);
            btn_check_order.setVisibility(View.VISIBLE);
        } else {
            ll_buy.setVisibility(View.VISIBLE);
            btn_check_order.setVisibility(View.GONE);
        }

        iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is handed to the card's own listener with a null view. The card must
                // carry that listener, or the tap throws a NullPointerException.
                card.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null, card);
            }
        });

        iv_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // The product page URL is built from the navPage path, an empty second argument
                // and the product id. isNeedShare carries a fixed marker string.
                intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?"
                        , "", card.getInfo().getProductId()));
                intent.putExtra("productId", card.getInfo().getProductId());
                intent.putExtra("isNeedShare", "IsNeedShare");
                mContext.startActivity(intent);
            }
        });

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying passes only the product id to WXPayEntryActivity. No order or seller id
                // from this card is sent.
                Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                intent.putExtra("productId", card.getInfo().getProductId());
                mContext.startActivity(intent);
            }
        });

        btn_check_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // Unlike the product link, this URL takes the seller id and the order id, so it
                // opens the existing order rather than the product.
                intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter("/wxpay/order.jsp?"
                        , card.getInfo().getSalerId(), card.getInfo().getOrderId()));
                mContext.startActivity(intent);
            }
        });
    }

}
