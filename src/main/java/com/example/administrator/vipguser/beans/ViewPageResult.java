package com.example.administrator.vipguser.beans;

/**
 * Event posted when a page of the photo viewer is tapped: the page index.
 */
public class ViewPageResult {
    private int position;

    public ViewPageResult() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
