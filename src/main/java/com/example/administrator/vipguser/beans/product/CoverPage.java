package com.example.administrator.vipguser.beans.product;

/**
 * One cover of the product page slider: the product it opens.
 */
public class CoverPage {
    private String productId;

    public CoverPage() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
