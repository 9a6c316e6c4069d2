/*
 * Holds one AddressItem for a row in the address management list and ties the card to
 * card_address_manage_item through getLayout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class AddressManageCard extends ExtendedCard {
    /**
     * Package-private, so classes in this package can read or replace it without going through the
     * setter.
     */
    AddressItem info;

    public AddressItem getInfo() {
        return info;
    }

    public void setInfo(AddressItem info) {
        this.info = info;
    }

    public AddressManageCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_address_manage_item;
    }
}
