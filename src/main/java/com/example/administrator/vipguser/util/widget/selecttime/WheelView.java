package com.example.administrator.vipguser.util.widget.selecttime;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The date picker's wheel: util.widget.WheelView taking this package's change listeners.
 */
public class WheelView extends com.example.administrator.vipguser.util.widget.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        addChangingListener(new com.example.administrator.vipguser.util.widget.OnWheelChangedListener() {
            @Override
            public void onChanged(com.example.administrator.vipguser.util.widget.WheelView wheel, int oldValue, int newValue) {
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }
}
