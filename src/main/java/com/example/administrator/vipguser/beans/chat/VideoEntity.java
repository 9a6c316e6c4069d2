/*
 * Public-field record for one video item with an ID, title, file path, duration and size.
 */
package com.example.administrator.vipguser.beans.chat;

public class VideoEntity {
	public int ID;
	public String title;//视频标题
	// 播放地址
	public String filePath;
	// 播放时长
	public int duration;
	public int size;
}
