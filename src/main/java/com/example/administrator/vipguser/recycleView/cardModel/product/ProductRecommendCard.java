/*
 * Carries one ProductRecommend for a recommended-product entry and ties the card to
 * card_product_recommend through getLayout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ProductRecommend;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ProductRecommendCard extends ExtendedCard {
    private ProductRecommend productRecommend;

    public ProductRecommend getProductRecommend() {
        return productRecommend;
    }

    /**
     * Only the reference is stored, so later changes to the passed object show through this card.
     */
    public void setProductRecommend(ProductRecommend productRecommend) {
        this.productRecommend = productRecommend;
    }

    public ProductRecommendCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_product_recommend;
    }
}
