/*
 * Serializable bean holding one piece of user content: text fields, a link, a resource kind flag,
 * a music path, a title image list, an illustration photo and a list of paragraph parts. The
 * getters for the image list, illustration, paragraph list and music path store and return an
 * empty object when their field is null, so callers never receive null from them. The two
 * emptiness checks call these getters and so need no null tests of their own. isEmptyBiji tests
 * the single-body form (title, content, link, illustration URL), while isEmptyWenzhang tests the
 * paragraph form, and both also require resoure to be 0.
 */
package com.example.administrator.vipguser.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*记录笔记或文章*/
public class ArticleBiJiAndWenZhang implements Serializable {

    /**
     * Fixed at 1L so Java serialization uses this ID instead of one derived from the class shape;
     * changing it makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String musicName;

    /*音乐位置！*/
    private MusicPath musicPath;

    /**0 为图片类型，1 为视频类型**/
    private int resoure;

    public int getResoure() {
        return resoure;
    }

    public void setResoure(int resoure) {
        this.resoure = resoure;
    }


    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    /*文字Biji*/
    private String idea;

    private String sayto;

    private String linkId;

    private String linkType;



    private String creator;

    private String linkUrl;
    /*image list*/
    private List<PhotoModel> titleImgList;


    private String title;
    private String content;

    private PhotoModel chaTuUrl;

    private List<PartDuangLuo> partDuangLuoList;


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

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Creates and keeps an empty list when none is set, so images added to the returned list stay
     * on this object; the setter can still put null back, and the next read replaces it.
     */
    public List<PhotoModel> getTitleImgList() {
        if (titleImgList==null){
            titleImgList=new ArrayList<PhotoModel>();
        }
        return titleImgList;
    }

    public void setTitleImgList(
            List<PhotoModel> titleImgList) {
        this.titleImgList = titleImgList;
    }



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores a fresh PhotoModel on first read while null, so isEmptyBiji can read the attach URL
     * without a null check.
     */
    public PhotoModel getChaTuUrl() {
        if (chaTuUrl==null){
            chaTuUrl=new PhotoModel();
        }
        return chaTuUrl;
    }

    public void setChaTuUrl(PhotoModel chaTuUrl) {
        this.chaTuUrl = chaTuUrl;
    }

    /**
     * Same lazy creation as the image list; with no parts set, isEmptyWenzhang sees size 0.
     */
    public List<PartDuangLuo> getPartDuangLuoList() {
        if (partDuangLuoList==null){
            partDuangLuoList=new ArrayList<PartDuangLuo>();
        }
        return partDuangLuoList;
    }

    public void setPartDuangLuoList(
            List<PartDuangLuo> partDuangLuoList) {
        this.partDuangLuoList = partDuangLuoList;
    }



    /**
     * Static accessor for the serialization constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Returns a stored empty MusicPath instead of null when none was set.
     */
    public MusicPath getMusicPath() {
        if (musicPath==null){
            musicPath=new MusicPath();
        }
        return musicPath;
    }

    public void setMusicPath(MusicPath musicPath) {
        this.musicPath = musicPath;
    }

    /**
     * True only when content, title and link are null or empty, the illustration has no attach URL
     * and resoure is 0. Calling getChaTuUrl here stores an empty PhotoModel in chaTuUrl as a side
     * effect.
     */
    public boolean isEmptyBiji(){
        if (TextUtils.isEmpty(content)&&TextUtils.isEmpty(title)
                &&TextUtils.isEmpty(linkUrl)
                &&TextUtils.isEmpty(getChaTuUrl().getAttachUrl())
                &&resoure==0){
           return true;
        }else{
            return  false;
        }
    }

    /**
     * number counts the parts whose content and title are empty and whose illustration is null,
     * and the result is true only if that count equals the list size. Example: three parts with a
     * title on one give number 2, not 3, so false. With no parts, 0 equals 0, so true.
     */
    public boolean isEmptyWenzhang(){
        int number=0;
        if (TextUtils.isEmpty(title)&&TextUtils.isEmpty(linkUrl)&&resoure==0){
           for(int i=0;i<getPartDuangLuoList().size();i++){
               PartDuangLuo partDuangLuo=getPartDuangLuoList().get(i);
              if (TextUtils.isEmpty(partDuangLuo.getContentDuangLuo())
                      &&TextUtils.isEmpty(partDuangLuo.getTitleDuangLuo())
                      &&partDuangLuo.getChaTuPhotoModel()==null){
                  number++;
              }
           }
            if (number==getPartDuangLuoList().size()){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
}
