/*
 * Plain holder for one ordered product: the order and seller ids, the product's id, name, image
 * and price, and its praise, recommendation and comment counts, filled through setters after the
 * no-argument constructor. Every field, counts and price included, is a string that stays null
 * until set, so numbers must be parsed by the caller, and nothing here checks them.
 */
package com.example.administrator.vipguser.beans.order;

/**
 * One product in the member's order list, with its counts and the ids needed to pay for it.
 */
public class OrderDetails {
    /**
     * Kept apart from salerId and productId; all three are set separately, and nothing here keeps
     * them consistent.
     */
    private String orderId;
    private String salerId;
    private String productId;
    private String productName;
    private String productImgUrl;
    private String price;
    /**
     * Counts held as text, so an unset count is null rather than 0.
     */
    private String praiseCount;
    private String recommendationCount;
    private String commentCount;

    public OrderDetails() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSalerId() {
        return salerId;
    }

    public void setSalerId(String salerId) {
        this.salerId = salerId;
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

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getRecommendationCount() {
        return recommendationCount;
    }

    public void setRecommendationCount(String recommendationCount) {
        this.recommendationCount = recommendationCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
}
