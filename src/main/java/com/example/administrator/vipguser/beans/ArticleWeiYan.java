/*
 * Plain bean, not Serializable, carrying a short post: idea and sayto text, a creator, a resource
 * flag, a product link with link id and type, and a title image list.
 */
package com.example.administrator.vipguser.beans;

import java.util.ArrayList;
import java.util.List;

/*记录唯一的说的->*/
public class ArticleWeiYan {
    /**
     * An int, so it reads 0 until a setter call changes it.
     */
    private int resoure;
    
    private String idea;

    private String sayto;


    private String creator;
    /*image list*/
    private List<PhotoModel> titleImgList;

    private String productUrl;

    private String linkId;

    private String linkType;


    public int getResoure() {
        return resoure;
    }

    public void setResoure(int resoure) {
        this.resoure = resoure;
    }

    public String getIdea() {
        return idea;
    }

    public void setIdea(String idea) {
        this.idea = idea;
    }

    public String getSayto() {
        return sayto;
    }

    public void setSayto(String sayto) {
        this.sayto = sayto;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Creates and stores an empty list on first read while null, so callers may add images
     * straight to the result; setting null puts the field back to null until the next read.
     */
    public List<PhotoModel> getTitleImgList() {
        if (titleImgList==null){
            titleImgList=new ArrayList<PhotoModel>();
        }
        return titleImgList;
    }

    public void setTitleImgList(List<PhotoModel> titleImgList) {
        this.titleImgList = titleImgList;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }


}
