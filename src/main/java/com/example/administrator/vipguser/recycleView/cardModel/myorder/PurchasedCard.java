package com.example.administrator.vipguser.recycleView.cardModel.myorder;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * A purchased product row. Its view shows the image path as both product and head image.
 */
public class PurchasedCard extends ExtendedCard {

    private String imagePath;
    private String productId;

    public PurchasedCard(Context context) {
        super(context);
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public int getLayout() {
        return R.layout.card_purchased;
    }
}
