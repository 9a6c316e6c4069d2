package com.example.administrator.vipguser.recycleView.controller;

import android.view.ViewGroup;

/**
 * To implement scroll control for multiple Views
 * such as {@link android.widget.ListView}, {@link android.widget.GridView},
 * {@link android.widget.ScrollView}, {@link android.webkit.WebView} and so on.
 */
public interface IScrollable {

	/**
	 * A single listener slot that receives scroll and touch callbacks from the implementing view.
	 */
	public void setScrollViewCallbacks(IObservableScrollViewCallbacks listener);

	public int getCurrentScrollY();

	/**
	 * Takes an absolute vertical offset in pixels, the same unit that getCurrentScrollY returns.
	 */
	public void scrollVerticallyTo(int scrollY);

	public void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
