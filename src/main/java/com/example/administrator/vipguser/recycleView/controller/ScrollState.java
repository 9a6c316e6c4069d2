package com.example.administrator.vipguser.recycleView.controller;

/**
 * Scroll state of the ScrollView
 */
public enum ScrollState {
	/**
	 * The value passed to onUpOrCancelMotionEvent, with STOP when there was no vertical movement.
	 */
	STOP, UP, DOWN
}
