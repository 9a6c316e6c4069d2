package com.example.administrator.vipguser.util.widget.selecttime;

/**
 * Same contract as util.widget.OnWheelChangedListener, but bound to the selecttime WheelView, so
 * the two cannot be swapped.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
