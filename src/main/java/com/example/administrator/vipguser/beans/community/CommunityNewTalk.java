/*
 * Plain holder for one comment, with the commenter's name and head image, its text and date, and
 * the id and cover image of its post. It is filled through setters after the no-argument
 * constructor, and every field is a string that stays null until set.
 */
package com.example.administrator.vipguser.beans.community;

/**
 * One comment in the member's comment messages, with the post it belongs to.
 */
public class CommunityNewTalk {
    private String entryId;
    private String userName;
    private String headImg;
    private String content;
    /**
     * The date is text; nothing here parses it, formats it or orders comments by it.
     */
    private String cdate;
    private String coverImgUrl;

    public CommunityNewTalk() {
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }
}
