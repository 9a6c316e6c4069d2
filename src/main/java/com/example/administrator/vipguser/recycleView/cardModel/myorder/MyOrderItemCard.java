/*
 * Wraps one OrderDetails record and an int type value for a purchased-product row; getLayout ties
 * the card to card_product_purchased.
 */
package com.example.administrator.vipguser.recycleView.cardModel.myorder;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.order.OrderDetails;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class MyOrderItemCard extends ExtendedCard {
    private OrderDetails info;
    private int currentSuperType;

    public OrderDetails getInfo() {
        return info;
    }

    public void setInfo(OrderDetails info) {
        this.info = info;
    }

    public int getCurrentSuperType() {
        return currentSuperType;
    }

    /**
     * Stored as given with no range check, and it reads 0 until set.
     */
    public void setCurrentSuperType(int type) {
        currentSuperType = type;
    }

    public MyOrderItemCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_product_purchased;
    }
}
