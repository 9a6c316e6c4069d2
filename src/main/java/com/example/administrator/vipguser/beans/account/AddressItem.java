/*
 * Serializable holder for one delivery address, filled through setters after the no-argument
 * constructor, with the place split into province, city and area plus a free-text street line.
 * Every field is a string, the default marker included, and none is checked, so an unset field
 * reads back as null.
 */
package com.example.administrator.vipguser.beans.account;

import java.io.Serializable;

/**
 * One delivery address of the member; commonset "1" marks the default one.
 */
public class AddressItem implements Serializable {
    private String id;
    private String consignee;
    private String consigneePhone;
    private String province;
    private String city;
    private String area;
    private String deliveryAddr;
    /**
     * Stored as text, so a check for the default must compare strings; nothing here keeps only one
     * address of a list marked "1", and an unset marker is null.
     */
    private String commonset;

    public AddressItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDeliveryAddr() {
        return deliveryAddr;
    }

    public void setDeliveryAddr(String deliveryAddr) {
        this.deliveryAddr = deliveryAddr;
    }

    public String getCommonset() {
        return commonset;
    }

    public void setCommonset(String commonset) {
        this.commonset = commonset;
    }
}
