/*
 * Holds one product's recommendation data: praise and question counters, price, store and product
 * names, and three lists of cover pages, random products and VIP product talks. Scalar fields are
 * plain getter and setter pairs. The three list getters create an empty list on first read, so
 * callers can iterate or add without a null check.
 */
package com.example.administrator.vipguser.beans.product;

import java.util.ArrayList;
import java.util.List;

public class ProductRecommendInfo {
	
	/**
	 * Starts as the string "0" rather than null, so a reader gets a count-like value before any
	 * setter runs; the other String fields start as null.
	 */
	private String praise = "0";
	private int productRecommendCount;
	private int praisedAmount;
	private String productId;
	/**
	 * Kept as a String, unlike the int counters above, so callers that need arithmetic must parse
	 * it themselves.
	 */
	private String questionCount;
	private String price;
	private String storeName;
	private String productName;
	private List<CoverPage> coverPageList;
	private List<RandProduct> randProductList;
	private List<ProductTalk> vipProducts;

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public int getProductRecommendCount() {
		return productRecommendCount;
	}

	public void setProductRecommendCount(int productRecommendCount) {
		this.productRecommendCount = productRecommendCount;
	}

	public int getPraisedAmount() {
		return praisedAmount;
	}

	public void setPraisedAmount(int praisedAmount) {
		this.praisedAmount = praisedAmount;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * If the field is null, an empty ArrayList is created and stored, so later calls return the
	 * same list and items added to it stay in this object.
	 */
	public List<CoverPage> getCoverPageList() {
		if (coverPageList == null) {
			coverPageList = new ArrayList<CoverPage>();
		}
		return coverPageList;
	}

	/**
	 * The list is stored as given; passing null is allowed, and the next getCoverPageList call
	 * then replaces it with a fresh empty list.
	 */
	public void setCoverPageList(List<CoverPage> coverPageList) {
		this.coverPageList = coverPageList;
	}

	public List<RandProduct> getRandProductList() {
		if (randProductList == null) {
			randProductList = new ArrayList<RandProduct>();
		}
		return randProductList;
	}

	public void setRandProductList(List<RandProduct> randProductList) {
		this.randProductList = randProductList;
	}

	public List<ProductTalk> getVipProducts() {
		if (vipProducts == null) {
			vipProducts = new ArrayList<ProductTalk>();
		}
		return vipProducts;
	}

	public void setVipProducts(List<ProductTalk> vipProducts) {
		this.vipProducts = vipProducts;
	}

}
