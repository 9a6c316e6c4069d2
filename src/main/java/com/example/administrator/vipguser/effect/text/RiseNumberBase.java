/*
 * Declares a fluent setup for an animated number view: set the number and duration, an end
 * callback, then start.
 */
package com.example.administrator.vipguser.effect.text;

public interface RiseNumberBase {
	RiseNumberTextView withNumber(float number);
	RiseNumberTextView withNumber(int number);
	RiseNumberTextView setDuration(long duration);
	void setOnEnd(RiseNumberTextView.EndListener callback);
	void start();
}
