package com.example.administrator.vipguser.beans;

/**
 * A product shown in the product list: only its image address.
 */
public class Product {
    private String imgUrl;

    public Product() {
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
