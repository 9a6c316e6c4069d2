/*
 * Binds a talk entry under a product comment: a round head image plus a bottom bar that is shown
 * only on the card marked last. The head image is loaded from one address written in the code, so
 * every card shows the same picture whatever it holds.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductCommentTalkItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

public class ProductCommentTalkItemCardView extends CardItemView<ProductCommentTalkItemCard> {


    private CircleImageView iv_head;
    private TextView tv_content;
    private LinearLayout ll_bottom;
    private Context mContext;

    public ProductCommentTalkItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ProductCommentTalkItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProductCommentTalkItemCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final ProductCommentTalkItemCard card) {
        super.build(card);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        AppConfig.displayImageHttpOrFile("http://c.hiphotos.baidu.com/image/h%3D360/sign=ab9e61fdc25c10383b7ec8c48213931c/2cf5e0fe9925bc311eae607f5adf8db1ca137061.jpg", iv_head, ImageUtil.OptionsNormal());
        // Visibility is set in both branches. If this view is built again for another card, the
        // bar then matches the new card instead of keeping the old state.
        if (card.isLast()) {
            ll_bottom.setVisibility(VISIBLE);
        } else {
            ll_bottom.setVisibility(GONE);
        }
    }

}
