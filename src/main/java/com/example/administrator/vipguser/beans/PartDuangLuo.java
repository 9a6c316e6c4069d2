/*
 * Serializable bean for one paragraph part of a content item: a position index, a title, a content
 * text and an optional illustration photo.
 */
package com.example.administrator.vipguser.beans;

import java.io.Serializable;

/*每一个段落*/
public class PartDuangLuo implements Serializable {
    /**
     * Defaults to 0; nothing here checks it against the part's place in any list.
     */
    private int positon;

    public int getPositon() {
        return positon;
    }

    public void setPositon(int positon) {
        this.positon = positon;
    }

    private String titleDuangLuo;

    private String contentDuangLuo;
    
    /**
     * Unlike the article's illustration getter, this getter creates no default, and
     * ArticleBiJiAndWenZhang.isEmptyWenzhang relies on a null here to count the part as blank.
     */
    private PhotoModel chaTuPhotoModel;

    public String getTitleDuangLuo() {
        return titleDuangLuo;
    }

    public void setTitleDuangLuo(String titleDuangLuo) {
        this.titleDuangLuo = titleDuangLuo;
    }

    public String getContentDuangLuo() {
        return contentDuangLuo;
    }

    public void setContentDuangLuo(String contentDuangLuo) {
        this.contentDuangLuo = contentDuangLuo;
    }

    public PhotoModel getChaTuPhotoModel() {
        return chaTuPhotoModel;
    }

    public void setChaTuPhotoModel(PhotoModel chaTuPhotoModel) {
        this.chaTuPhotoModel = chaTuPhotoModel;
    }
    
    
}
