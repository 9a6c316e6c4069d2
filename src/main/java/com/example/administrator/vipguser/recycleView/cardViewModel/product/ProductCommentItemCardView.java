/*
 * Binds a ProductCommentItemCard to a list item that shows a product's name, price, store name,
 * store logo and product picture, and makes the whole item open a web page for that product. Each
 * build call looks up the child views again, fills them from card.getProduct(), starts two image
 * loads and replaces the item's click listener. The product picture's width comes from a
 * two-column split of the screen. Its height is set once the bitmap arrives, so the picture keeps
 * the bitmap's aspect ratio.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductCommentItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ProductCommentItemCardView extends CardItemView<ProductCommentItemCard> {

    private ImageView iv_product;
    private ImageView iv_radio_bg;
    private TextView tv_product_name;
    private TextView tv_product_price;
    private CircleImageView iv_head;
    private TextView tv_name;
    /**
     * Kept from whichever constructor ran. It is used for scaling, for the image loader and for
     * starting the web activity.
     */
    private Context mContext;

    public ProductCommentItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ProductCommentItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProductCommentItemCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final ProductCommentItemCard card) {
        super.build(card);
        // One column's width: the screen width minus a margin of 90 scaled by AbViewUtil, halved.
        // For example, with a 1080 screen and a scaled margin of 90, the result is (1080 - 90) / 2
        // = 495.
        final int itemWidth = (AppConfig.getInstance().screenWidth - AbViewUtil.scaleValue(mContext, 90)) / 2;
        iv_product = (ImageView) findViewById(R.id.iv_product);
        iv_radio_bg = (ImageView) findViewById(R.id.iv_radio_bg);

        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);

        tv_product_name.setText(card.getProduct().getProductName());
        tv_product_price.setText(card.getProduct().getPrice());
        tv_name.setText(card.getProduct().getStoreName());

        /***** 头像*/
        AppConfig.displayImageHttpOrFile(card.getProduct().getLogoAttachUrl(), iv_head, ImageUtil.OptionsNormal());
        /******产品*/

        AppConfig.getImageLoader(mContext).displayImage(card.getProduct().getProductAttachUrl(), iv_product, ImageUtil.OptionsNormal(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Integer arithmetic keeps the bitmap's aspect ratio at the column width. For
                // example, 495 * 600 / 400 = 742 for a 400x600 bitmap. Only the height is changed
                // here.
                view.getLayoutParams().height = itemWidth * bitmap.getHeight() / bitmap.getWidth();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }

        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                // The URL comes from the fixed path, an empty second argument and the product id.
                // The id is also passed on its own as the "productId" extra, and the "isNeedShare"
                // extra carries its own key as its value.
                String Html5Url = Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?", "", card.getProduct().getProductId());
                intent.putExtra("WebUrl", Html5Url);
                intent.putExtra("productId", card.getProduct().getProductId());
                intent.putExtra("isNeedShare", "isNeedShare");

                mContext.startActivity(intent);
            }
        });
    }


}
