/*
 * Bundles four views, a container, two text views and an image view, so they can be passed
 * together; each has a plain getter and setter. Holding these references keeps the views, and
 * through them their context, from being garbage collected while this object is reachable.
 */
package com.example.administrator.vipguser.beans.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SetTouchForChatGroupNotice {

	View recording_container;
	TextView  recording_hint;
	TextView    textView_say;
	ImageView imageView;
	
	public View getRecording_container() {
		return recording_container;
	}
	public void setRecording_container(View recording_container) {
		this.recording_container = recording_container;
	}
	public TextView getRecording_hint() {
		return recording_hint;
	}
	public void setRecording_hint(TextView recording_hint) {
		this.recording_hint = recording_hint;
	}

	public TextView getTextView_say() {
		return textView_say;
	}
	public void setTextView_say(TextView textView_say) {
		this.textView_say = textView_say;
	}
	public ImageView getImageView() {
		return imageView;
	}
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	
	
	
}
