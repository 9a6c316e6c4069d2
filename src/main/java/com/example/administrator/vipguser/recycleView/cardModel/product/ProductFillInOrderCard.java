/*
 * Collects what the fill-in-order screen uses for one purchase: the product, the chosen
 * specification, a quantity, a remark, an address and whether that address is shown. Each value is
 * kept exactly as set, with no checks between them, and getLayout ties the card to
 * card_product_fillin_order.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.beans.product.FillInOrderProduct;
import com.example.administrator.vipguser.beans.product.ProSpefication;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ProductFillInOrderCard extends ExtendedCard {

    /**
     * The quantity is kept as a String, so nothing here parses or bounds it; code that needs a
     * number must convert it.
     */
    private String proCount;
    private String remark;
    private FillInOrderProduct product;
    /**
     * False by default, and addressItem is set independently: neither setter changes the other.
     */
    private boolean isShowAddress;
    private AddressItem addressItem;
    /**
     * Package-private, so classes in this package can reach it without the setter.
     */
    ProSpefication spefication;

    public ProSpefication getSpefication() {
        return spefication;
    }

    public void setSpefication(ProSpefication spefication) {
        this.spefication = spefication;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProCount() {
        return proCount;
    }

    public void setProCount(String proCount) {
        this.proCount = proCount;
    }

    public FillInOrderProduct getProduct() {
        return product;
    }

    public void setProduct(FillInOrderProduct product) {
        this.product = product;
    }

    public AddressItem getAddressItem() {
        return addressItem;
    }

    public void setAddressItem(AddressItem addressItem) {
        this.addressItem = addressItem;
    }

    public boolean isShowAddress() {
        return isShowAddress;
    }

    public void setIsShowAddress(boolean showAddress) {
        isShowAddress = showAddress;
    }

    public ProductFillInOrderCard(Context context) {
        super(context);
    }

    public int getLayout() {
        return R.layout.card_product_fillin_order;
    }
}
