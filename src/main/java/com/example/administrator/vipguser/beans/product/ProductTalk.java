/*
 * Plain holder for one comment's text and the commenter's head image, filled through setters after
 * the no-argument constructor; both stay null until set.
 */
package com.example.administrator.vipguser.beans.product;

/**
 * One member comment shown on the product page.
 */
public class ProductTalk {
    private String content;
    private String headImg;

    public ProductTalk() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
