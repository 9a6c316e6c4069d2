// Stand-in for the sweet-alert-dialog library (cn.pedant.SweetAlert), which no registry serves: a
// plain dialog built in code, with a coloured shape per alert type, a title, a content text and
// Cancel/Confirm buttons.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    private static final int COLOR_ERROR = 0xFFE53935;
    private static final int COLOR_SUCCESS = 0xFF43A047;
    private static final int COLOR_WARNING = 0xFFFB8C00;

    private int mAlertType;
    private int mCustomImageRes;
    private boolean mShowCancel;

    private final float mDensity;
    private final FrameLayout mIconFrame;
    private final ImageView mIconImage;
    private final ProgressBar mProgressBar;
    private final TextView mTitleText;
    private final TextView mContentText;
    private final Button mCancelButton;
    private final Button mConfirmButton;
    private final ProgressHelper mProgressHelper;

    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /** Colours the spinner of a PROGRESS_TYPE dialog. */
    public static class ProgressHelper {

        private final ProgressBar mProgressBar;

        ProgressHelper(ProgressBar progressBar) {
            mProgressBar = progressBar;
        }

        public void setBarColor(int color) {
            if (mProgressBar.getIndeterminateDrawable() != null) {
                // Tints the platform spinner's drawable, whereas the library's helper sets the bar
                // colour of its own ProgressWheel; here nothing changes when the bar has no
                // indeterminate drawable.
                mProgressBar.getIndeterminateDrawable().mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
                mProgressBar.invalidate();
            }
        }
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        mAlertType = alertType;
        mDensity = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setMinimumWidth(dp(280));
        root.setPadding(dp(20), dp(20), dp(20), dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        root.setBackgroundDrawable(background);

        mIconFrame = new FrameLayout(context);
        mIconImage = new ImageView(context);
        mIconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIconFrame.addView(mIconImage, new FrameLayout.LayoutParams(dp(56), dp(56), Gravity.CENTER));
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        mIconFrame.addView(mProgressBar, new FrameLayout.LayoutParams(dp(56), dp(56), Gravity.CENTER));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(64), dp(64));
        iconParams.bottomMargin = dp(12);
        root.addView(mIconFrame, iconParams);
        mProgressHelper = new ProgressHelper(mProgressBar);

        mTitleText = new TextView(context);
        mTitleText.setTextColor(0xFF333333);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mTitleText.setGravity(Gravity.CENTER);
        root.addView(mTitleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mContentText = new TextView(context);
        mContentText.setTextColor(0xFF575757);
        mContentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentText.setGravity(Gravity.CENTER);
        mContentText.setVisibility(View.GONE);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(8);
        root.addView(mContentText, contentParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(16);
        root.addView(buttons, buttonsParams);

        mCancelButton = makeButton(context, "Cancel", 0xFFD0D0D0, 0xFF333333);
        mCancelButton.setVisibility(View.GONE);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(SweetAlertDialog.this);
                } else {
                    // With no listener the button only calls dismiss(), so the dialog closes at
                    // once, where the library's dialog calls dismissWithAnimation() and plays its
                    // closing animation.
                    dismiss();
                }
            }
        });
        buttons.addView(mCancelButton);

        mConfirmButton = makeButton(context, "OK", 0xFF1E6FB8, Color.WHITE);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    // Also a plain dismiss() without the library's closing animation.
                    dismiss();
                }
            }
        });
        buttons.addView(mConfirmButton);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        applyAlertType();
    }

    private int dp(float value) {
        return Math.round(value * mDensity);
    }

    private Button makeButton(Context context, String text, int backgroundColor, int textColor) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(dp(4));
        button.setBackgroundDrawable(background);
        button.setPadding(dp(20), dp(8), dp(20), dp(8));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(8);
        params.rightMargin = dp(8);
        button.setLayoutParams(params);
        return button;
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }

    /** Shows the icon of the current type; a progress dialog has no confirm button. */
    private void applyAlertType() {
        mIconFrame.setVisibility(mAlertType == NORMAL_TYPE ? View.GONE : View.VISIBLE);
        mProgressBar.setVisibility(mAlertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        mIconImage.setVisibility(mAlertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        switch (mAlertType) {
            // Error, success and warning show only a plain coloured circle, where the library
            // draws an animated cross, tick or exclamation mark.
            case ERROR_TYPE:
                mIconImage.setImageDrawable(circle(COLOR_ERROR));
                break;
            case SUCCESS_TYPE:
                mIconImage.setImageDrawable(circle(COLOR_SUCCESS));
                break;
            case WARNING_TYPE:
                mIconImage.setImageDrawable(circle(COLOR_WARNING));
                break;
            case CUSTOM_IMAGE_TYPE:
                if (mCustomImageRes != 0) {
                    mIconImage.setImageResource(mCustomImageRes);
                } else {
                    mIconImage.setImageDrawable(null);
                }
                break;
            default:
                mIconImage.setImageDrawable(null);
                break;
        }
        mConfirmButton.setVisibility(mAlertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        mCancelButton.setVisibility(mShowCancel && mAlertType != PROGRESS_TYPE ? View.VISIBLE : View.GONE);
    }

    public void changeAlertType(int alertType) {
        mAlertType = alertType;
        applyAlertType();
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText.setText(text);
        mTitleText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText.setText(text);
        mContentText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** An empty text keeps the button's word "OK". */
    public SweetAlertDialog setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    /** A text shows the cancel button; an empty one leaves it as it was. */
    public SweetAlertDialog setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mCancelButton.setText(text);
            mShowCancel = true;
            applyAlertType();
        }
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        if (listener != null) {
            mShowCancel = true;
            applyAlertType();
        }
        return this;
    }

    public SweetAlertDialog setCustomImage(int resourceId) {
        mCustomImageRes = resourceId;
        applyAlertType();
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }
}
