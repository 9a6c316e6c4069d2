/*
 * Plain holder for one recommended product plus the member who recommended it, filled through
 * setters after the no-argument constructor. Every field is text except praisedCount, which is an
 * int and starts at 0. The other counts and the praise flag arrive as strings, so a caller must
 * parse them before doing arithmetic. Nothing here validates or links the fields.
 */
package com.example.administrator.vipguser.beans;

/**
 * One product recommended to the member, with its counts and praise flag ("0" = not praised).
 */
public class ProductRecommend {
    private String productId;
    private String productName;
    /**
     * Kept as text, so any formatting such as decimals or a currency sign is whatever the setter
     * received.
     */
    private String price;
    private String coverImageUrl;
    private String userName;
    private String headImg;
    private String content;
    private String cdate;
    /**
     * The only numeric count; unlike productRecommendCount and questionCount it needs no parsing,
     * and it defaults to 0 rather than null.
     */
    private int praisedCount;
    /**
     * Held as a string rather than a boolean, so checks must compare text; an unset flag is null,
     * not "0".
     */
    private String praise;
    private String productRecommendCount;
    private String questionCount;

    public ProductRecommend() {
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

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public int getPraisedCount() {
        return praisedCount;
    }

    public void setPraisedCount(int praisedCount) {
        this.praisedCount = praisedCount;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getProductRecommendCount() {
        return productRecommendCount;
    }

    public void setProductRecommendCount(String productRecommendCount) {
        this.productRecommendCount = productRecommendCount;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }
}
