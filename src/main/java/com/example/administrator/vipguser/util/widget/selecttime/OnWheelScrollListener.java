package com.example.administrator.vipguser.util.widget.selecttime;

/**
 * Same contract as the util.widget scroll listener, but tied to the selecttime WheelView, so the
 * two cannot be swapped.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
