/*
 * A plain ImageView subclass with no behaviour of its own; its three constructors only pass their
 * arguments on, so it is built or inflated like any ImageView.
 */
package com.example.administrator.vipguser.widget.videoimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A cell's thumbnail in the video list, filled by ImageResizer.
 */
public class RecylingImage extends ImageView {

    public RecylingImage(Context context) {
        super(context);
    }

    public RecylingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecylingImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
