/*
 * An EditText subclass whose three constructors only pass their arguments to EditText's, adding no
 * behaviour; the (Context, AttributeSet) one lets layouts inflate it from XML.
 */
package com.example.administrator.vipguser.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat's input field.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
