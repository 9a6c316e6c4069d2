/*
 * Serializable holder for one picked file, filled field by field through setters; the string
 * fields stay null until set and photo starts false, so an entry counts as non-photo unless a
 * caller sets it.
 */
package com.example.administrator.vipguser.beans;

import java.io.Serializable;

/**
 * A music file or photo handed back by a picker: address, attachment id, file name, photo flag.
 */
public class MusicPath implements Serializable {
    private String attachUrl;
    private String attachId;
    private String fileName;
    /**
     * Defaults to false after the no-argument constructor; only setPhoto changes it.
     */
    private boolean photo;

    public MusicPath() {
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }
}
