package com.example.administrator.vipguser.recycleView.cardViewModel.template;

import android.content.Context;
import android.util.AttributeSet;

import com.example.administrator.vipguser.recycleView.cardModel.template.TempChoiceMoreImage;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

import java.io.File;

/**
 * A photo cell of the pickers.
 */
public class TempChoiceMoreImageItemView extends CardItemView<TempChoiceMoreImage> {
    /**
     * The last image file the app wrote (or is about to write).
     */
    private static File file;

    public TempChoiceMoreImageItemView(Context context) {
        super(context);
    }

    public TempChoiceMoreImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TempChoiceMoreImageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void setFile(File file) {
        TempChoiceMoreImageItemView.file = file;
    }
}
