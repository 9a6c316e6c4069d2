/*
 * Renders one product entry in a store list: it shows the child item's image and name, colours the
 * name from a resource id carried by the card, and makes the whole card open WebActivity on a page
 * built from the child's id. Views are looked up and the click listener is replaced on every
 * build, so a reused view always shows and links to the card it was last bound to.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.StoreItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;

public class StoreItemCardView extends CardItemView<StoreItemCard> {
    private Context       mContext;
    private ImageView     iv_image;
    private TextView      tv_product_type;

    public StoreItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    public StoreItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public StoreItemCardView(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public void build(final StoreItemCard card) {
        super.build(card);
        tv_product_type = (TextView)findViewById(R.id.tv_product_type);
        iv_image = (ImageView)findViewById(R.id.iv_image);

        AppConfig.displayImageHttpOrFile(card.getChild().getImg(), iv_image, ImageUtil.OptionsNormal());

        tv_product_type.setText(card.getChild().getName());
        // getTextColor supplies a colour resource id, which is resolved through getResources
        // rather than used as a raw colour value.
        tv_product_type.setTextColor(getResources().getColor(card.getTextColor()));
        //绑定点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is captured as final, so a click uses the child id of the card from
                // that build; the page URL comes from Constant.HTML5 with a fixed path, the
                // argument "0" and that id, and the share flag is passed as a string extra.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra( "WebUrl", Constant.HTML5.getHtml5UrlFotParameter("/gmall/G-center/G-page.html?", "0", card.getChild().getId()));
                intent.putExtra("isNeedShare", "IsNeedShare");
                mContext.startActivity(intent);
            }
        });
    }
}
