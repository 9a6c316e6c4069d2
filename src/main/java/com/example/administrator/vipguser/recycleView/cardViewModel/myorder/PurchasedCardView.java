/*
 * Binds a purchased-product card by finding its views and loading the card's image path into the
 * product and head image views. It sets two listeners. The heart icon switches to its solid
 * drawable when tapped. A tap anywhere else on the card opens ProductCommentActivity for the
 * card's product id.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.myorder;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ProductCommentActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.myorder.PurchasedCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

public class PurchasedCardView extends CardItemView<PurchasedCard> {

    private CircleImageView iv_head;
    private TextView tv_name;
    private TextView tv_time;
    private ImageView iv_product;
    private TextView tv_product_name;
    private TextView tv_product_price;
    private TextView tv_live_num;
    private TextView tv_edit_num;
    private TextView tv_message_num;
    private ImageView iv_love;

    private Context mContext;
    public PurchasedCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public PurchasedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PurchasedCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final PurchasedCard card) {
        super.build(card);

        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_product = (ImageView) findViewById(R.id.iv_product);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_live_num = (TextView) findViewById(R.id.tv_live_num);
        tv_edit_num = (TextView) findViewById(R.id.tv_edit_num);
        tv_message_num = (TextView) findViewById(R.id.tv_message_num);
        iv_love = (ImageView) findViewById(R.id.iv_love);

        AppConfig.displayImageHttpOrFile(card.getImagePath(), iv_product, ImageUtil.OptionsNormal());
        AppConfig.displayImageHttpOrFile(card.getImagePath(), iv_head, ImageUtil.OptionsNormal());

        iv_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the solid icon. Nothing here reverts it on a second tap or records the
                // change on the card.
                iv_love.setImageResource(R.drawable.ic_love_solid);
            }
        });

        // The listener sits on the card view itself. Taps on non-clickable children such as the
        // images and texts fall through to it, while the heart icon consumes its own taps.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductCommentActivity.class);
                // The product id is passed under ProductCommentActivity's ProductID key constant,
                // so sender and receiver share one key string.
                intent.putExtra(ProductCommentActivity.ProductID, card.getProductId());
                mContext.startActivity(intent);
            }
        });
    }
}
