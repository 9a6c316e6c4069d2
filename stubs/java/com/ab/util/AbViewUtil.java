// Stand-in for AndBase (com.ab.util.AbViewUtil), which no registry serves: scales sizes given for a
// 720x1280 design to the screen in use.
package com.ab.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AbViewUtil {

    private static final float DESIGN_WIDTH = 720f;

    /** Tag that keeps a view and its children out of scaleContentView. */
    private static final String NOT_SCALE = "NotScale";

    /**
     * The width ratio alone (screen width / 720), as the app lays out its grids from the screen
     * width (AppConfig.screenWidth).
     */
    private static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    private static int scale(float value, float scale) {
        int result = Math.round(value * scale);
        // A size that was set keeps at least one pixel.
        if (result == 0 && value > 0) {
            return 1;
        }
        return result;
    }

    public static int scaleValue(Context context, float value) {
        return scale(value, getScale(context));
    }

    public static int scaleValue(Context context, int value) {
        return scale(value, getScale(context));
    }

    /** A text size in pixels of the design, scaled like any other size. */
    public static int scaleTextValue(Context context, int value) {
        return scale(value, getScale(context));
    }

    /**
     * Scales the view and every child: LayoutParams width/height when > 0, margins, paddings and
     * TextView text size (set in px). A view tagged "NotScale" is skipped with its children.
     */
    public static void scaleContentView(ViewGroup contentView) {
        scaleViewTree(contentView, getScale(contentView.getContext()));
    }

    private static void scaleViewTree(View view, float scale) {
        if (NOT_SCALE.equals(view.getTag())) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = scale(params.width, scale);
            }
            if (params.height > 0) {
                params.height = scale(params.height, scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(scale(margins.leftMargin, scale), scale(margins.topMargin, scale),
                        scale(margins.rightMargin, scale), scale(margins.bottomMargin, scale));
            }
            view.setLayoutParams(params);
        }
        view.setPadding(scale(view.getPaddingLeft(), scale), scale(view.getPaddingTop(), scale),
                scale(view.getPaddingRight(), scale), scale(view.getPaddingBottom(), scale));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(textView.getTextSize(), scale));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleViewTree(group.getChildAt(i), scale);
            }
        }
    }
}
