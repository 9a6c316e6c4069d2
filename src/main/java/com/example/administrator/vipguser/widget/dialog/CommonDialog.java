/*
 * Builds a prompt dialog with no title bar, sized to 80% of the screen width, in one of three
 * layouts chosen by the type passed to the constructor. Callers set the content text, button
 * labels and click listeners through the setters, then show it. onCreate reads those fields once
 * and copies them into the inflated views, so changes made after the dialog is first created do
 * not appear. The dialog never dismisses itself: closing it after a tap is left to the supplied
 * listeners.
 */
package com.example.administrator.vipguser.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;

/****************************************************************************************
 * 功能描述 : 公共提示对话框<br/>
 ****************************************************************************************/
public class CommonDialog extends Dialog {

    /** 两个按钮组成的对话框 */
    public static final int DIALOG_TYPE_TWO_BTN = 0;

    /** 一个按钮组成的对话框 */
    public static final int DIALOG_TYPE_ONE_BTN = 1;

    /** 没有按钮组成的对话框 */
    public static final int DIALOG_TYPE_NO_BTN = 2;

    /**
     * Kept from the constructor and used in every builder to inflate the layout and read the
     * display metrics.
     */
    private Context mContext;

    /** 用于标识生成哪种按钮组成的对话框 */
    private int dialogType;

    /**
     * Listener for the cancel-side button of the two-button layout; it stays null until set, and a
     * null listener makes the button do nothing when tapped.
     */
    private View.OnClickListener leftBtnListener;

    private View.OnClickListener rightBtnListener;

    private View.OnClickListener oneBtnListener;

    /**
     * The text fields start as empty strings, so the views get blank text rather than null when a
     * setter is never called.
     */
    private String contentString = "";

    private String leftButtonString = "";

    private String rightButtonString = "";

    private String oneButtonString = "";

    /**
     * type should be one of the three DIALOG_TYPE constants; any other value matches no case in
     * onCreate, so no content view is ever set.
     */
    public CommonDialog(Context context, int type) {
        super(context);
        this.mContext = context;
        this.dialogType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatch happens here rather than in the constructor because Dialog runs onCreate on the
        // first show() or create(), after the caller has had the chance to fill in text and
        // listeners.
        switch (dialogType) {
            case DIALOG_TYPE_TWO_BTN: // 两个按钮的对话框
                initTwoButtonDialog();
                break;
            case DIALOG_TYPE_ONE_BTN: // 一个按钮的对话框
                initOneButtonDialog();
                break;
            case DIALOG_TYPE_NO_BTN:
                initNoButtonDialog();
                break;
        }
    }

    /**
     * 初始化没有按钮的对话框
     */
    private void initNoButtonDialog() {
        // Must run before setContentView, because Android rejects window-feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        // Inflated with a null parent, so the root's XML layout params are not applied; the window
        // width set below decides the size instead.
        ViewGroup dialoglayout = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.template_common_dialog_one_button, null);
        setContentView(dialoglayout);

        // Dialog.findViewById searches the content installed just above, so this lookup only works
        // after setContentView.
        TextView textview_content = (TextView) findViewById(R.id.textview_content);

        textview_content.setText(contentString);

        Window dialogWindow = CommonDialog.this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用

        // The cast truncates: a 1080-pixel-wide screen gives 864, and a 1081-pixel screen gives
        // 864.8, which becomes 864.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        // The modified attributes are written back explicitly so the new width reaches the window.
        dialogWindow.setAttributes(lp);

        AbViewUtil.scaleContentView(dialoglayout); // 根据分辨率修改控件大小
    }

    /**
     * 初始化一个按钮的对话框
     */
    private void initOneButtonDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        ViewGroup dialoglayout = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.template_common_dialog_one_button, null);
        setContentView(dialoglayout);

        TextView textview_content = (TextView) findViewById(R.id.textview_content);

        Button button_confirm = (Button) findViewById(R.id.button_confirm);

        // oneBtnListener is read at this moment, so calling setOneBtnListener after the dialog has
        // been created does not change the button.
        button_confirm.setOnClickListener(oneBtnListener);

        textview_content.setText(contentString);
        button_confirm.setText(oneButtonString);

        Window dialogWindow = CommonDialog.this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用

        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        dialogWindow.setAttributes(lp);

        AbViewUtil.scaleContentView(dialoglayout); // 根据分辨率修改控件大小
    }

    /**
     * 初始化两个按钮的对话框
     */
    private void initTwoButtonDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        ViewGroup dialoglayout = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.template_common_dialog_two_button, null);
        setContentView(dialoglayout);

        TextView textview_content = (TextView) findViewById(R.id.textview_content);

        Button button_cancel = (Button) findViewById(R.id.button_cancel);

        Button button_confirm = (Button) findViewById(R.id.button_confirm);

        // The left listener goes to the cancel button and the right one to the confirm button;
        // neither closes the dialog unless the listener itself calls dismiss.
        button_cancel.setOnClickListener(leftBtnListener);

        button_confirm.setOnClickListener(rightBtnListener);

        textview_content.setText(contentString);

        // Labels come from the fields as they stand at creation time; both default to empty.
        button_cancel.setText(leftButtonString);
        button_confirm.setText(rightButtonString);

        Window dialogWindow = CommonDialog.this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用

        // Same sizing rule as the other builders: 80% of the current screen width, truncated to
        // whole pixels.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        dialogWindow.setAttributes(lp);

        AbViewUtil.scaleContentView(dialoglayout); // 根据分辨率修改控件大小
    }

    /**
     * 两个按钮的对话框的左边的按钮的监听事件
     * 
     * @return
     */
    public View.OnClickListener getLeftBtnListener() {
        return leftBtnListener;
    }

    /**
     * 两个按钮的对话框的左边的按钮的监听事件
     * 
     * @param leftBtnListener
     */
    public void setLeftBtnListener(View.OnClickListener leftBtnListener) {
        // Takes effect only if called before the dialog is first shown, since onCreate is the only
        // reader.
        this.leftBtnListener = leftBtnListener;
    }

    /**
     * 两个按钮的对话框的右边的按钮的监听事件
     * 
     * @return
     */
    public View.OnClickListener getRightBtnListener() {
        return rightBtnListener;
    }

    /**
     * 两个按钮的对话框的右边的按钮的监听事件
     * 
     * @param rightBtnListener
     */
    public void setRightBtnListener(View.OnClickListener rightBtnListener) {
        this.rightBtnListener = rightBtnListener;
    }

    /**
     * 一个按钮的对话框的按钮监听事件
     * 
     * @return
     */
    public View.OnClickListener getOneBtnListener() {
        return oneBtnListener;
    }

    /**
     * 一个按钮的对话框的按钮监听事件
     * 
     * @param oneBtnListener
     */
    public void setOneBtnListener(View.OnClickListener oneBtnListener) {
        this.oneBtnListener = oneBtnListener;
    }

    /**
     * 获取对话框的内容文本
     * 
     * @return
     */
    public String getContentString() {
        return contentString;
    }

    /**
     * 设置对话框的内容文本
     * 
     * @param contentString
     */
    public void setContentString(String contentString) {
        // Read only when the dialog is created; set it before calling show().
        this.contentString = contentString;
    }

    /**
     * 获取对话框的左边按钮文本
     * 
     * @return
     */
    public String getLeftButtonString() {
        return leftButtonString;
    }

    /**
     * 设置对话框的左边按钮文本，用于两个按钮组成的对话框
     * 
     * @param leftButtonString
     */
    public void setLeftButtonString(String leftButtonString) {
        // Used only by the two-button layout, on the cancel button.
        this.leftButtonString = leftButtonString;
    }

    /**
     * 获取对话框的右边按钮文本，用于两个按钮组成的对话框
     * 
     * @return
     */
    public String getRightButtonString() {
        return rightButtonString;
    }

    /**
     * 设置对话框的右边按钮文本，用于两个按钮组成的对话框
     * 
     * @param rightButtonString
     */
    public void setRightButtonString(String rightButtonString) {
        this.rightButtonString = rightButtonString;
    }

    /**
     * 获取对话框的单个按钮文本，用于一个按钮组成的对话框
     * 
     * @return
     */
    public String getOneButtonString() {
        return oneButtonString;
    }

    /**
     * 设置对话框的单个按钮文本，用于一个按钮组成的对话框
     * 
     * @param oneButtonString
     */
    public void setOneButtonString(String oneButtonString) {
        // Used only by the one-button layout, on the confirm button.
        this.oneButtonString = oneButtonString;
    }
}
