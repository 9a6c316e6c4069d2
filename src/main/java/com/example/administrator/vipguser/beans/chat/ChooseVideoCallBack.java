package com.example.administrator.vipguser.beans.chat;

/**
 * Event carrying the video picked to send in the chat: its path and duration.
 */
public class ChooseVideoCallBack {
    private String path;
    private int dur;

    public ChooseVideoCallBack() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDur() {
        return dur;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }
}
