/*
 * onReceive takes varargs Objects, so any number of values, even zero, can arrive.
 */
package com.example.administrator.vipguser.listener;

/**
 * 回调接口
 */
public interface OnReceiveDataListener {
	public void onReceive(Object... param);
}
