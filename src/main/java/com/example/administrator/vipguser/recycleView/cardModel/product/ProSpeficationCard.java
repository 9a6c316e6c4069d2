/*
 * Holds one ProSpefication for a product specification entry and ties the card to
 * card_product_prospefication through getLayout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.product.ProSpefication;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ProSpeficationCard extends ExtendedCard {
    /**
     * Package-private, so classes in this package can reach it directly; it is null until
     * setSpefication is called.
     */
    ProSpefication spefication;

    public ProSpefication getSpefication() {
        return spefication;
    }

    public void setSpefication(ProSpefication spefication) {
        this.spefication = spefication;
    }

    public ProSpeficationCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_product_prospefication;
    }
}
