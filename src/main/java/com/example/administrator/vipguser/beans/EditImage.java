/*
 * Wraps a single image path string with a plain getter and setter.
 */
package com.example.administrator.vipguser.beans;

public class EditImage {
	String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
