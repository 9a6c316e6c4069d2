/*
 * Single-method listener that receives one int position through onDelItem.
 */
package com.example.administrator.vipguser.listener;

public interface OnDelItemListener {
	public void onDelItem(int position);
}
