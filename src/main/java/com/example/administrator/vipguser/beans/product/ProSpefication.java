/*
 * A plain data holder for one product specification option: a checked flag, a property name and
 * value, a price kept as a double and an id. Each field is read and written through its own getter
 * and setter, with no checks or derived values.
 */
package com.example.administrator.vipguser.beans.product;

public class ProSpefication {
	
	private boolean isChecked;
	private String propertyName;
	/**
	 * Set and read only through getPropertstockyName and setPropertstockyName, with no link to the
	 * other fields.
	 */
	private String propertstockyName;
	/**
	 * Held as a double here, while ProductRecommendInfo keeps its price as a String, so a caller
	 * moving a price between the two classes must convert it.
	 */
	private double price;
	private String propertyValue;
	private String productSpecificationId;
	
	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertstockyName() {
		return propertstockyName;
	}

	public void setPropertstockyName(String propertstockyName) {
		this.propertstockyName = propertstockyName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	public String getProductSpecificationId() {
		return productSpecificationId;
	}

	public void setProductSpecificationId(String productSpecificationId) {
		this.productSpecificationId = productSpecificationId;
	}
	
}
