package com.example.administrator.vipguser.beans;

/**
 * Event telling the community screens that an activity changed and whether they should reload.
 */
public class UpdateHuoDong {
    private boolean needRefresh;

    public UpdateHuoDong() {
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
