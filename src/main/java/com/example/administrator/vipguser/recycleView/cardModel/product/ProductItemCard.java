/*
 * Wraps one Product for the product list, which inflates card_product_item for it. The reference
 * is stored as given and stays null until setProduct runs, so a card built without it carries
 * null.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.Product;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * One product tile of the product list.
 */
public class ProductItemCard extends ExtendedCard {

    private Product product;

    public ProductItemCard(Context context) {
        super(context);
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public int getLayout() {
        return R.layout.card_product_item;
    }
}
