/*
 * Holds the member's details as plain strings, each null until set; no setter checks or converts a
 * value, so fields such as birthday, gender and constellation keep the exact text they were given.
 * User starts from a new UserInfo, so a fresh User has an object whose fields are all null rather
 * than a null UserInfo. Renaming any field or accessor here, even one spelled as postion, comefrom
 * or huangXinId, changes the names that a name-based JSON mapping reads and writes, and stored or
 * received data under the old names would no longer fill it.
 */
package com.example.administrator.vipguser.user;

/**
 * The signed-in member's details, as the server sends them.
 */
public class UserInfo {
    private String id;
    private String name;
    private String headImg;
    private String industry;
    private String mobilephone;
    private String emotion;
    private String birthday;
    private String gender;
    private String comefrom;
    private String postion;
    private String qunId;
    private String huangXinId;
    private String huangXinPassword;
    private String constellation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getComefrom() {
        return comefrom;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public String getPostion() {
        return postion;
    }

    public void setPostion(String postion) {
        this.postion = postion;
    }

    public String getQunId() {
        return qunId;
    }

    public void setQunId(String qunId) {
        this.qunId = qunId;
    }

    public String getHuangXinId() {
        return huangXinId;
    }

    public void setHuangXinId(String huangXinId) {
        this.huangXinId = huangXinId;
    }

    public String getHuangXinPassword() {
        return huangXinPassword;
    }

    public void setHuangXinPassword(String huangXinPassword) {
        this.huangXinPassword = huangXinPassword;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }
}
