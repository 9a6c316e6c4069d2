package com.example.administrator.vipguser.recycleView.controller;

/**
 * 滚动事件的回调
 */
public interface IObservableScrollViewCallbacks {

	/**
	 * Called when the ScrollView's scroll position is changed.
	 */
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	/**
	 * Called when MotionEvent.ACTION_DOWN is triggered on ScrollView.
	 */
	public void onDownMotionEvent();

	/**
	 * Called when a pointer's MotionEvent.ACTION_UP or MotionEvent.ACTION_CANCEL
	 * is triggered on ScrollView.
	 *
	 * @param scrollState Indicates whether it is scrolling up, down, or stopped.
	 */
	public void onUpOrCancelMotionEvent(ScrollState scrollState);
}
