/*
 * Plain holder for six text fields of one track, filled through its setters after the no-argument
 * constructor; it does no checking, so any field not set reads back as null.
 */
package com.example.administrator.vipguser.beans;

/**
 * One audio track read from the device's media store.
 */
public class MusicBean {
    private String id;
    private String title;
    private String album;
    private String artist;
    private String url;
    /**
     * Kept apart from id; both are plain strings, and nothing here ties one to the other or checks
     * either for being numeric.
     */
    private String trackId;

    public MusicBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }
}
