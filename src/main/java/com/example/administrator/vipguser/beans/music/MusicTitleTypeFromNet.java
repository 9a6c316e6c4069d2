package com.example.administrator.vipguser.beans.music;

import java.util.List;

/**
 * A group of music categories of the online library under one title.
 */
public class MusicTitleTypeFromNet {
    private String title;
    private List<MusicSmallTypeFromNet> list;

    public MusicTitleTypeFromNet() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<MusicSmallTypeFromNet> getList() {
        return list;
    }

    public void setList(List<MusicSmallTypeFromNet> list) {
        this.list = list;
    }
}
