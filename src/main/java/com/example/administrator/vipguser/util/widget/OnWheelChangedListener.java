package com.example.administrator.vipguser.util.widget;

/**
 * Change callback for the wheel in this package; the same-named interface in selecttime takes that
 * package's WheelView instead.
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
