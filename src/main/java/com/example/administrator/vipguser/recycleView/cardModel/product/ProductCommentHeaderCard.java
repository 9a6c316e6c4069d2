/*
 * Bundles a ProductRecommendInfo with an auto-scroll flag and a list view height for the product
 * comment header, tied to card_product_comment_header. The card only stores these values, and
 * whatever reads them decides how they are applied.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.product.ProductRecommendInfo;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ProductCommentHeaderCard extends ExtendedCard {
    private ProductRecommendInfo info;
    private boolean isAutoScroll;
    /**
     * A raw int with no unit conversion here, and it stays 0 until setListViewHeight is called.
     */
    private int listViewHeight;

    public int getListViewHeight() {
        return listViewHeight;
    }

    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }


    public ProductRecommendInfo getInfo() {
        return info;
    }

    public void setInfo(ProductRecommendInfo info) {
        this.info = info;
    }

    public boolean isAutoScroll() {
        return isAutoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        isAutoScroll = autoScroll;
    }

    public ProductCommentHeaderCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_product_comment_header;
    }
}
