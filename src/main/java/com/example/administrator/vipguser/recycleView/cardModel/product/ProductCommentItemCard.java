/*
 * Holds one RandProduct for a product comment row and ties the card to card_product_comment_item
 * through getLayout; the product is null until setProduct is called.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.product.RandProduct;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ProductCommentItemCard extends ExtendedCard {
    private RandProduct product;

    public RandProduct getProduct() {
        return product;
    }

    public void setProduct(RandProduct product) {
        this.product = product;
    }

    public ProductCommentItemCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_product_comment_item;
    }
}
