/*
 * Holder for a chat refresh: an EMMessage from the Easemob chat library plus one flag for
 * refreshing only the list and one for the top list.
 */
package com.example.administrator.vipguser.beans.chat;

import com.easemob.chat.EMMessage;

//刷新聊天列表
public class RefreshChat {

	/**一般用在后端收到消息 通知其他页面前端刷新*/
	 EMMessage message;
	 /**
	  * Both flags read false until set.
	  */
	 boolean isOnlyFreshList;
	 boolean isRefreshTopList;



	public EMMessage getMessage() {
		return message;
	}

	public void setMessage(EMMessage message) {
		this.message = message;
	}

	public boolean isOnlyFreshList() {
		return isOnlyFreshList;
	}

	public void setIsOnlyFreshList(boolean isOnlyFreshList) {
		this.isOnlyFreshList = isOnlyFreshList;
	}

	public boolean isRefreshTopList() {
		return isRefreshTopList;
	}

	public void setIsRefreshTopList(boolean isRefreshTopList) {
		this.isRefreshTopList = isRefreshTopList;
	}
	
	
	
}
