/*
 * Keeps one shared SweetAlertDialog inside a singleton that is created on first use, and opens
 * plain, titled, error, success, warning, custom-image and progress dialogs on a given activity.
 * Every show method does nothing when the activity is null. The error and success methods change a
 * dialog that is already showing to their own type, so a progress dialog opened earlier can turn
 * into the result. The other show methods store a new dialog in the shared field. The progress
 * dialog also starts a timer that cycles its bar colour, and dismissSweetDialog closes the stored
 * dialog unless successNotCancel is set.
 */
package com.example.administrator.vipguser.widget.dialog;

import android.os.CountDownTimer;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;

/**
 * @description SweetDialog得对话框管理
 */
public class SweetDialogManager {

    private int i = -1;

    //**********************************自定义对话框************************************************

    private SweetAlertDialog dialog;

    /**
     * 控制成功得对话框不摧毁
     */
    private boolean successNotCancel;

    public boolean isSuccessNotCancel() {
        return successNotCancel;
    }

    public void setSuccessNotCancel(boolean successNotCancel) {
        this.successNotCancel = successNotCancel;
    }

    private static SweetDialogManager instance;

    /**
     * Returns the same instance after the first call, so the stored dialog and the flag carry over
     * between activities.
     */
    public static SweetDialogManager getInstance() {
        if (null == instance) {
            instance = new SweetDialogManager();
        }
        return instance;
    }

    /**
     * 无title得对话框
     *
     * @param activity
     * @param contentText
     * @param cancelable
     * @param touchOutSideToCancel
     */
    public void showDialogByBasicText(GBaseActivity activity, String contentText, boolean cancelable, boolean touchOutSideToCancel) {
        // contentText is put in the title slot and no content line is set, so the text is drawn in
        // the title style.
        if (null != activity) {
            dialog = new SweetAlertDialog(activity);
            dialog.setCancelable(cancelable);
            dialog.setTitleText(contentText);
            dialog.setCanceledOnTouchOutside(touchOutSideToCancel);
            dialog.show();
        }
    }

    /**
     * 有title的对话框
     *
     * @param activity
     * @param titleText
     * @param contentText
     * @param cancelable
     * @param touchOutSideToCancel
     */
    public void showDialogByTitleText(GBaseActivity activity, String titleText, String contentText, boolean cancelable, boolean touchOutSideToCancel) {
        if (null != activity) {
            dialog = new SweetAlertDialog(activity);
            dialog.setCancelable(cancelable);
            dialog.setTitleText(titleText);
            dialog.setContentText(contentText);
            dialog.setCanceledOnTouchOutside(touchOutSideToCancel);
            dialog.show();
        }
    }

    /**
     * Shows an error dialog with an empty content line. When a dialog is already showing, the
     * in-place branch also sets the confirm label to "OK" and does not call show again; a new
     * dialog keeps the library's default confirm label.
     */
    public void showDialogByErrorTitleText(GBaseActivity activity, String titleText, boolean cancelable, boolean touchOutSideToCancel) {
        if (null != activity) {
            // A dialog that is already showing, such as a progress dialog, is switched to the
            // error type in place, so no second dialog opens. Its earlier content is cleared too.
            if (null != dialog && dialog.isShowing()) {
                dialog.setCancelable(cancelable);
                dialog.setTitleText(titleText);
                dialog.setContentText("");
                dialog.setCanceledOnTouchOutside(touchOutSideToCancel);
                dialog.setConfirmText("OK");
                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            } else {
                dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                dialog.setCancelable(cancelable);
                dialog.setTitleText(titleText);
                dialog.setContentText("");
                dialog.setCanceledOnTouchOutside(touchOutSideToCancel);
                dialog.show();
            }
        }
    }

    /**
     * 显示成功的对话框
     *
     * @param activity
     * @param titleText
     * @param cancelable
     * @param touchOutSideToCancel
     */
    public void showDialogBySuccessTitleText(GBaseActivity activity, String titleText, String contentText, boolean cancelable, boolean touchOutSideToCancel, SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
        // Shows a success dialog in the same way as the error method. The confirm listener is
        // attached in both branches, so a dialog that is switched in place also runs the caller's
        // handler.
        if (null != activity) {
            if (null != dialog && dialog.isShowing()) {
                dialog.setCancelable(cancelable);
                dialog.setTitleText(titleText);
                dialog.setContentText(contentText);
                dialog.setCanceledOnTouchOutside(touchOutSideToCancel);
                dialog.setConfirmClickListener(onSweetClickListener);
                dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            } else {
                dialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                dialog.setCancelable(cancelable);
                dialog.setTitleText(titleText);
                dialog.setContentText(contentText);
                dialog.setCanceledOnTouchOutside(touchOutSideToCancel);
                dialog.setConfirmClickListener(onSweetClickListener);
                dialog.show();
            }
        }
    }

    /**
     * 显示警告的对话框
     *
     * @param activity
     * @param titleText
     * @param cancelable
     * @param touchOutSideToCancel
     */
    public void showDialogByWarmTitleText(GBaseActivity activity, String titleText, String contentText, boolean cancelable, boolean touchOutSideToCancel, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener) {
        // Builds a new warning dialog with two buttons, using the fixed labels 取消 (cancel) and 确定
        // (confirm), and sends each button press to its own listener.
        if (null != activity) {
            dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
            dialog.setCancelable(cancelable);
            dialog.setTitleText(titleText);
            dialog.setContentText(contentText);
            dialog.setCancelText("取消");
            dialog.setConfirmText("确定");
            dialog.setCanceledOnTouchOutside(touchOutSideToCancel);
            dialog.setCancelClickListener(cancelListener);
            dialog.setConfirmClickListener(confirmListener);
            dialog.show();
        }
    }

    /**
     * 显示警告的对话框
     *
     * @param activity
     * @param titleText
     * @param cancelable
     * @param touchOutSideToCancel
     */
    public void showDialogByWarmTitleText(GBaseActivity activity, String titleText, String contentText, boolean cancelable, boolean touchOutSideToCancel, SweetAlertDialog.OnSweetClickListener cancelListener, SweetAlertDialog.OnSweetClickListener confirmListener, String CancelText, String ConfirmText) {
        // Does the same as the overload above, but the caller supplies both button labels.
        if (null != activity) {
            dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
            dialog.setCancelable(cancelable);
            dialog.setTitleText(titleText);
            dialog.setContentText(contentText);
            dialog.setCancelText(CancelText);
            dialog.setConfirmText(ConfirmText);
            dialog.setCanceledOnTouchOutside(touchOutSideToCancel);
            dialog.setCancelClickListener(cancelListener);
            dialog.setConfirmClickListener(confirmListener);
            dialog.show();
        }
    }

    /**
     * 显示自定义图片的对话框
     *
     * @param activity
     * @param titleText
     * @param cancelable
     * @param touchOutSideToCancel
     */
    public void showDialogByCustomImage(GBaseActivity activity, String titleText, String contentText, boolean cancelable, boolean touchOutSideToCancel, int drawble) {
        // drawble is a drawable resource id, which is shown in place of the type icon.
        if (null != activity) {
            dialog = new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            dialog.setCancelable(cancelable);
            dialog.setTitleText(titleText);
            dialog.setContentText(contentText);
            dialog.setCanceledOnTouchOutside(touchOutSideToCancel);
            dialog.setCustomImage(drawble);
            dialog.show();
        }
    }

    /**
     * The dialog opens only if the activity is not finishing, not flagged isOnStopActivity, and no
     * stored dialog is showing. So a call made while any dialog, such as a success dialog, is
     * showing is ignored.
     */
    public void showDialogByProgress(GBaseActivity activity_, String titleText) {
        if (null != activity_ && (null == dialog || !dialog.isShowing()) && !activity_.isFinishing() && !activity_.isOnStopActivity) {
            dialog = new SweetAlertDialog(activity_, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setCancelable(true);
            dialog.setTitleText(titleText);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // The timer fires about every 800 ms for 16 s, which is roughly 20 colour changes. It
            // holds the dialog and the activity for that time and keeps running even if the dialog
            // is dismissed first.
            new CountDownTimerClass(16000, 800, dialog, activity_).start();
        }
    }

    /**
     * 取消得时候执行
     */
    public void dismissSweetDialog(GBaseActivity activity) {
        // Dismisses only a stored dialog that is showing on an activity that is not finishing;
        // otherwise the call does nothing.
        if (null != activity && null != dialog && dialog.isShowing() && !activity.isFinishing()) {
            if (!isSuccessNotCancel()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 倒计时中循环切换进度条颜色
     */
    private static class CountDownTimerClass extends CountDownTimer {
        private int i = -1;
        SweetAlertDialog dialog;
        GBaseActivity activity;

        public CountDownTimerClass(long millisInFuture, long countDownInterval, SweetAlertDialog sweetAlertDialog_, GBaseActivity activity_) {
            super(millisInFuture, countDownInterval);
            this.dialog = sweetAlertDialog_;
            this.activity = activity_;
        }

        @Override
        public void onTick(long l) {
            i = i + 1;
            // The counter wraps at 7, so it stays within the seven cases. Slots 2 and 6 use the
            // same colour resource.
            if (i == 7) {
                i = 0;
            }
            switch (i) {
                case 0:
                    dialog.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.blue_btn_bg_color));
                    break;
                case 1:
                    dialog.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.material_deep_teal_50));
                    break;
                case 2:
                    dialog.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.success_stroke_color));
                    break;
                case 3:
                    dialog.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.material_deep_teal_20));
                    break;
                case 4:
                    dialog.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.material_blue_grey_80));
                    break;
                case 5:
                    dialog.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.warning_stroke_color));
                    break;
                case 6:
                    dialog.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.success_stroke_color));
                    break;
                default:
                    break;
            }
        }

        /**
         * Does nothing when the timer ends, so the bar keeps the colour set by the last tick.
         */
        @Override
        public void onFinish() {
        }
    }
}
