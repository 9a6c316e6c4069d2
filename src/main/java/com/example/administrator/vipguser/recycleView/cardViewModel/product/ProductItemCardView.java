/*
 * Shows a product card with a square picture sized from the screen width when the card has a
 * product. With no product, the views keep whatever they last showed.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;

public class ProductItemCardView extends CardItemView<ProductItemCard> {

    private ImageView iv_product;
    private ImageView iv_radio_bg;
    private TextView tv_product_name;
    private TextView tv_product_price;
    private Context mContext;

    public ProductItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ProductItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProductItemCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final ProductItemCard card) {
        super.build(card);
        if (card.getProduct() != null) {
            iv_product = (ImageView) findViewById(R.id.iv_product);
            iv_radio_bg = (ImageView) findViewById(R.id.iv_radio_bg);
            tv_product_name = (TextView) findViewById(R.id.tv_product_name);
            tv_product_price = (TextView) findViewById(R.id.tv_product_price);

            // The side is (screenWidth - 90) / 2 in raw units, with no AbViewUtil scaling, and it
            // is applied to both width and height, so the picture is square. For example, a 1080
            // screen gives 495.
            iv_product.getLayoutParams().height = (AppConfig.getInstance().screenWidth - 90) / 2;
            iv_product.getLayoutParams().width = (AppConfig.getInstance().screenWidth - 90) / 2;
            iv_product.setTag("NotScale");
            AppConfig.displayImageHttpOrFile(card.getProduct().getImgUrl(), iv_product, ImageUtil.OptionsNormal());

        }

    }

}
