/*
 * Plain holder for one related product and its store, filled through setters after the no-argument
 * constructor: the product's id, name, price and image, and the store's name and logo. Every
 * field, the price included, is a string that stays null until set.
 */
package com.example.administrator.vipguser.beans.product;

/**
 * A related product shown on the product page, with its store.
 */
public class RandProduct {
    private String productId;
    private String productName;
    /**
     * Text, not a number, so any formatting is whatever the setter received, and comparing prices
     * needs parsing.
     */
    private String price;
    private String productAttachUrl;
    private String storeName;
    private String logoAttachUrl;

    public RandProduct() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductAttachUrl() {
        return productAttachUrl;
    }

    public void setProductAttachUrl(String productAttachUrl) {
        this.productAttachUrl = productAttachUrl;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getLogoAttachUrl() {
        return logoAttachUrl;
    }

    public void setLogoAttachUrl(String logoAttachUrl) {
        this.logoAttachUrl = logoAttachUrl;
    }
}
