/*
 * Serializable holder for one online music category, filled through setters after the no-argument
 * constructor; all three fields are strings that stay null until set.
 */
package com.example.administrator.vipguser.beans.music;

import java.io.Serializable;

/**
 * One music category of the online library: id, name and number of tracks.
 */
public class MusicSmallTypeFromNet implements Serializable {
    private String id;
    private String musicType;
    /**
     * The track count is text, so a caller must parse it before any arithmetic.
     */
    private String amount;

    public MusicSmallTypeFromNet() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMusicType() {
        return musicType;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
