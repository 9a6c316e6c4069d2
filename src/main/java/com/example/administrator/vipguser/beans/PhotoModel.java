/*
 * Serializable holder for one photo entry, built either empty or from an address plus a check
 * state; the other fields stay null until their setters run, and nothing here checks the address.
 */
package com.example.administrator.vipguser.beans;

import java.io.Serializable;

/**
 * One listed or picked photo: url or local path, attachment id, category type, check state.
 */
public class PhotoModel implements Serializable {
    private String attachUrl;
    private String attachId;
    private String type;
    /**
     * False after the no-argument constructor; changed only through setChecked or the two-argument
     * constructor.
     */
    private boolean checked;

    public PhotoModel() {
    }

    /**
     * Leaves attachId and type null, so a caller that needs them must set them afterwards.
     */
    public PhotoModel(String attachUrl, boolean checked) {
        this.attachUrl = attachUrl;
        this.checked = checked;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
