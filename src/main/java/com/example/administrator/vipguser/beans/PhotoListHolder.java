/*
 * Carries a list of PhotoModel objects through a public field, with no accessors.
 */
package com.example.administrator.vipguser.beans;

import java.util.List;

/**用来传递ListPhoto 一般查找图片跳转时用*/
public class PhotoListHolder {


    public List<PhotoModel> photoList;


}
