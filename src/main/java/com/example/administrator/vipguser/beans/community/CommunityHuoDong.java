/*
 * Serializable holder for one community post: its kind, text, cover, date and place, its author,
 * its praise and comment counts, and its nested comments and images, all filled through setters
 * after the no-argument constructor. The two lists are stored as handed in, so a caller that
 * changes the list it passed also changes the post's view of it. The counts are kept apart from
 * the lists, and nothing here keeps questions equal to the size of questionsList.
 */
package com.example.administrator.vipguser.beans.community;

import java.io.Serializable;
import java.util.List;

/**
 * One community post or activity (pattern "18" = jottings), its author, counts and comments.
 */
public class CommunityHuoDong implements Serializable {
    private String id;
    /**
     * A numeric code held as a string, so matching a kind such as "18" means comparing text; an
     * unset pattern is null.
     */
    private String pattern;
    private String title;
    private String summary;
    private String coverUrl;
    private String cdate;
    private String province;
    private String city;
    /**
     * Stored alongside personalName and headImgUrl; each is set separately, and nothing here keeps
     * the three in step.
     */
    private String creator;
    private String personalName;
    private String headImgUrl;
    private String tag;
    /**
     * Plain int counts that start at 0; unlike the string fields they never read back as null.
     */
    private int praise;
    private int questions;
    /**
     * Null until setQuestionsList runs, so a caller must check before iterating.
     */
    private List<CommunityItemTalk> questionsList;
    private List<String> imageList;

    public CommunityHuoDong() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getPersonalName() {
        return personalName;
    }

    public void setPersonalName(String personalName) {
        this.personalName = personalName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getQuestions() {
        return questions;
    }

    public void setQuestions(int questions) {
        this.questions = questions;
    }

    public List<CommunityItemTalk> getQuestionsList() {
        return questionsList;
    }

    public void setQuestionsList(List<CommunityItemTalk> questionsList) {
        this.questionsList = questionsList;
    }

    /**
     * A jottings post's images, shown in its nine-image grid.
     */
    public List<String> getImageList() {
        return imageList;
    }

    /**
     * Keeps the given list itself, not a copy, and accepts null.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
