/*
 * Holds three strings for a prepay order: a query string, an order ID and a saler ID, each null
 * until set. Nothing here builds, checks or encodes the query string; it is stored and returned
 * unchanged.
 */
package com.example.administrator.vipguser.beans.order;

public class ZFBPrepayOrder {

    private String queryString;

    private String orderId;

    private String salerId;

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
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

}
