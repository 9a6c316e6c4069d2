/*
 * Holds the four strings of a share (title, body text, link and image address) with plain getters
 * and setters and no checks, so any field may be null; ShareDialog reads all four to build its
 * preview row.
 */
package com.example.administrator.vipguser.widget.share;

/**
 * What to share: title, text, link and image address.
 */
public class ShareBean {
    private String title;
    private String text;
    /**
     * The link, shown as the third, smallest line of text in ShareDialog's preview.
     */
    private String titleUrl;
    private String imageUrl;

    public ShareBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
