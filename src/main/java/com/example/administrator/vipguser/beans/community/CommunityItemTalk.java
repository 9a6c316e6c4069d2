/*
 * Serializable holder for one comment: its own id, the post it belongs to, its type and text, the
 * commenting member's id, name and head image, and the replied-to member. All are filled through
 * setters after the no-argument constructor. Every field is a string that stays null until set,
 * and nothing here checks them.
 */
package com.example.administrator.vipguser.beans.community;

import java.io.Serializable;

/**
 * One comment on a community post; sponsor and sponsorName name the member it replies to.
 */
public class CommunityItemTalk implements Serializable {
    private String id;
    /**
     * Links the comment to its post; nothing here checks that it matches the id of any post.
     */
    private String entryId;
    private String type;
    private String content;
    private String userId;
    private String userName;
    private String headImg;
    /**
     * Stays null unless set; it and sponsorName are set separately, so nothing keeps them in step.
     */
    private String sponsor;
    private String sponsorName;

    public CommunityItemTalk() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }
}
