package com.example.administrator.vipguser.beans.product;

/**
 * One cover of the product page slider: its image and the product it opens.
 */
public class CoverPage {
    private String productId;
    private String attachUrl;

    public CoverPage() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }
}
