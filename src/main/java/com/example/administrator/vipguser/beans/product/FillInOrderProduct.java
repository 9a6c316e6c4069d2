/*
 * Plain holder for the product being ordered, filled through setters; name and image are strings,
 * and the specification list is kept as handed in, not copied, so it is null until set and shares
 * the caller's changes.
 */
package com.example.administrator.vipguser.beans.product;

import java.util.List;

/**
 * The product being ordered: name, image and its specifications to choose from.
 */
public class FillInOrderProduct {
    private String productName;
    private String attachUrl;
    private List<ProSpefication> list;

    public FillInOrderProduct() {
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public List<ProSpefication> getList() {
        return list;
    }

    public void setList(List<ProSpefication> list) {
        this.list = list;
    }
}
