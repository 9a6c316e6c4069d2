/*
 * Card for a single comment reply row, tied to card_product_comment_talk_item, whose only state is
 * whether it is the last row.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ProductCommentTalkItemCard extends ExtendedCard {

    /**
     * False by default, so a caller must set it explicitly on the final row.
     */
    private boolean isLast;

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean last) {
        isLast = last;
    }

    public ProductCommentTalkItemCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_product_comment_talk_item;
    }
}
