package com.example.administrator.vipguser.beans;

/**
 * Event asking the gallery page of one category to open the viewer at the photo with this address.
 */
public class ToLookGmallPhoto {
    private String type;
    private String positonUrl;

    public ToLookGmallPhoto() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPositonUrl() {
        return positonUrl;
    }

    public void setPositonUrl(String positonUrl) {
        this.positonUrl = positonUrl;
    }
}
