/*
 * Single-method callback passing two long counters and a boolean update flag.
 */
package com.example.administrator.vipguser.http.entityhandler;

public interface EntityCallBack {
	public void callBack(long count, long current, boolean update);
}
