/*
 * Builds, in code and without a layout file, a white panel pinned full-width to the bottom of the
 * screen: a grey preview row with the bean's image, title, text and link, then a row of
 * equal-width coloured target buttons, then a cancel row. create is the only way in, since the
 * constructor is private. It calls the instance helpers text and dp on the new dialog before any
 * content is set, which works because both need only the dialog's context. Tapping a target shows
 * a toast and dismisses the dialog, while cancel only dismisses it.
 */
package com.example.administrator.vipguser.widget.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.util.ImageUtil;

/**
 * A bottom dialog showing what is shared (title, text, link and image) above the share targets
 * and a cancel row. The outside sharing services are not in this build: a target only says that
 * the share was not sent, then the dialog closes.
 */
public class ShareDialog extends Dialog {

    /**
     * Each target's name and the colour of its button.
     */
    private static final String[] TARGETS = {"微信好友", "微信朋友圈", "QQ", "新浪微博"};
    /**
     * Parallel to TARGETS: the loop in create runs over TARGETS.length and indexes this array with
     * the same i, so both arrays must keep the same length and order (four each). A longer TARGETS
     * would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] TARGET_COLORS = {0xFF2E7D32, 0xFF1B5E20, 0xFF1565C0, 0xFFC62828};

    private ShareDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, which create calls last;
        // without this a default title bar would sit above the panel.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static ShareDialog create(final Context context, ShareBean shareBean) {
        final ShareDialog dialog = new ShareDialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 12 dp in pixels, e.g. 24 px at density 2.0. It is reused for the panel, preview and
        // target-row padding, the image's right margin and, halved, the gap between buttons.
        int pad = dialog.dp(12);
        content.setPadding(pad, pad, pad, pad);

        LinearLayout preview = new LinearLayout(context);
        preview.setBackgroundColor(0xFFF2F2F2);
        preview.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFDDDDDD);
        // A null or empty address hides the image. LinearLayout skips GONE children together with
        // their margins, so the 64 dp box and its gap vanish and the texts take the whole row.
        if (TextUtils.isEmpty(shareBean.getImageUrl())) {
            image.setVisibility(View.GONE);
        } else {
            AppConfig.displayImageHttpOrFile(shareBean.getImageUrl(), image, ImageUtil.OptionsNormal());
        }
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dialog.dp(64), dialog.dp(64));
        imageParams.rightMargin = pad;
        preview.addView(image, imageParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = dialog.text(shareBean.getTitle(), Color.BLACK, 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(title);
        texts.addView(dialog.text(shareBean.getText(), 0xFF555555, 14));
        texts.addView(dialog.text(shareBean.getTitleUrl(), 0xFF1565C0, 12));
        // Width 0 with weight 1 makes the text column take all width left after the image.
        preview.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(preview);

        LinearLayout targets = new LinearLayout(context);
        targets.setPadding(0, pad, 0, pad);
        for (int i = 0; i < TARGETS.length; i++) {
            // Copied into a final local so that each listener toasts its own target's name.
            final String target = TARGETS[i];
            TextView button = dialog.text(target, Color.WHITE, 13);
            button.setGravity(Gravity.CENTER);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(TARGET_COLORS[i]);
            shape.setCornerRadius(dialog.dp(6));
            button.setBackgroundDrawable(shape);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConfig.showToast(context, target + "：分享未发送，本机没有分享服务");
                    dialog.dismiss();
                }
            });
            // Width 0 and weight 1 give every button an equal share of the row. Only the gaps
            // differ: the first button has no left margin, and each later one has pad/2, i.e. 6 dp
            // or 12 px at density 2.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dialog.dp(56), 1);
            params.leftMargin = i == 0 ? 0 : pad / 2;
            targets.addView(button, params);
        }
        content.addView(targets);

        TextView cancel = dialog.text("取消", Color.GRAY, 16);
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackgroundColor(0xFFEEEEEE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialog.dp(48)));

        // The window is set up after setContentView. A transparent window background lets only the
        // white panel show, and BOTTOM gravity with MATCH_PARENT width makes a full-width sheet
        // whose height follows its content.
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private TextView text(String value, int color, int sp) {
        TextView view = new TextView(getContext());
        // Null bean fields become empty text rows; the size is taken in sp by setTextSize.
        view.setText(value == null ? "" : value);
        view.setTextColor(color);
        view.setTextSize(sp);
        return view;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5 = 8.0, giving 8 px, where
        // plain truncation would give 7.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
