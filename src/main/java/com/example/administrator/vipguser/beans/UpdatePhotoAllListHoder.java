/*
 * Wraps one list of PhotoModel objects; the getter hands back the stored reference itself, or null
 * when nothing was set.
 */
package com.example.administrator.vipguser.beans;

import java.util.List;

/*用来显示照片一览页面的Hoder*/
public class UpdatePhotoAllListHoder {

    private List<PhotoModel> photos_all;

    public List<PhotoModel> getPhotos_all() {
        return photos_all;
    }

    public void setPhotos_all(List<PhotoModel> photos_all) {
        this.photos_all = photos_all;
    }
    
    
}
