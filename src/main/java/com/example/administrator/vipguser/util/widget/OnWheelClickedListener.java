package com.example.administrator.vipguser.util.widget;

/**
 * Reports a tap on an item by its index, which is separate from a change of the current item.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
