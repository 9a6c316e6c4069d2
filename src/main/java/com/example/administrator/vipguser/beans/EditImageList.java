/*
 * Groups EditImage entries in a list; the getter returns the field as is, null until set.
 */
package com.example.administrator.vipguser.beans;

import java.util.List;

public class EditImageList {
	List<EditImage> imageList;

	public List<EditImage> getImageList() {
		return imageList;
	}

	public void setImageList(List<EditImage> imageList) {
		this.imageList = imageList;
	}
}
