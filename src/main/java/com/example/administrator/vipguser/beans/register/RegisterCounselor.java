/*
 * Plain holder for one counsellor's id, name and head image plus a check flag, filled through
 * setters; it has only the implicit no-argument constructor, and ConversationUserInfo extends it.
 */
package com.example.administrator.vipguser.beans.register;

/**
 * The member's counsellor.
 */
public class RegisterCounselor {
    private String userId;
    private String name;
    private String headImg;
    /**
     * Starts false and changes only through setIsChecked.
     */
    private boolean isChecked;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
