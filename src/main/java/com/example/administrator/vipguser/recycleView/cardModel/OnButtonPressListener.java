/*
 * Listener whose one method receives a View together with a Card.
 */
package com.example.administrator.vipguser.recycleView.cardModel;

import android.view.View;

public interface OnButtonPressListener {
    void onButtonPressedListener(View view, Card card);
}
