/*
 * Binds a store header card by loading the card's image path into the iv_bg image through
 * AppConfig.displayImageHttpOrFile with the normal image options. Each of the three constructors
 * mirrors a standard View constructor and stores the context.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.product.StoreHeaderCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;

public class StoreHeaderCardView extends CardItemView<StoreHeaderCard> {
    private Context mContext;

    public StoreHeaderCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public StoreHeaderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public StoreHeaderCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(StoreHeaderCard card) {
        // The base binding runs before iv_bg is looked up, and the lookup repeats on every build,
        // so a reused view always gets the current card's image.
        super.build(card);
        ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
        AppConfig.displayImageHttpOrFile(card.getImagePath(), iv_bg, ImageUtil.OptionsNormal());
    }
}
