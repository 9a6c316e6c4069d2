/*
 * Shows one of three built-in system prompts, a notice, a training invite or a new-order alert,
 * chosen by the type passed to the constructor. onCreate dispatches to a builder that inflates the
 * matching layout, wires its buttons, and sizes the window to 80% of the screen width with a
 * transparent background. Every button handler dismisses the dialog first. The order confirm
 * handler and both training handlers then show a toast. Nothing is configurable from outside,
 * because text and actions are set inside the builders.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;

/****************************************************************************************
 * 功能描述 : 系统提示对话框<br/>
 ****************************************************************************************/
public class GBaseSystemDialog extends Dialog {

    /** 系统公告 */
    public static final int DIALOG_TYPE_FORESHOW = 0;

    /** 切入培训班 */
    public static final int DIALOG_TYPE_TRAIN = 1;

    /** 切入订单 */
    public static final int DIALOG_TYPE_ORDER = 2;

    /**
     * Used to inflate layouts, show toasts from the button handlers and read the display metrics.
     */
    private Context mContext;

    /** 用于标识对话框的类型 */
    private int dialogType;

    /**
     * systemDialogType should be one of the three DIALOG_TYPE constants; any other value leaves
     * onCreate without a content view.
     */
    public GBaseSystemDialog(Context context, int systemDialogType) {
        super(context);
        this.mContext = context;
        this.dialogType = systemDialogType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show() or create(), so the layout is built lazily and only once per
        // instance.
        switch (dialogType) {
            case DIALOG_TYPE_FORESHOW:
                initForeShowDialog();
                break;
            case DIALOG_TYPE_TRAIN:
                initTrainDialog();
                break;
            case DIALOG_TYPE_ORDER:
                initOrderDialog();
                break;
        }
    }

    /**
     * 切入订单
     */
    private void initOrderDialog() {
        // The title feature must be requested before setContentView, and outside taps are blocked
        // so that only the buttons (or the back key) close the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        ViewGroup dialoglayout = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_system_order, null);
        setContentView(dialoglayout);

        TextView textview_content = (TextView) findViewById(R.id.textview_content);
        Button button_cancel = (Button) findViewById(R.id.button_cancel);
        Button button_confirm = (Button) findViewById(R.id.button_confirm);

        // Cancel only closes the dialog; it triggers no further action.
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBaseSystemDialog.this.dismiss();
            }
        });
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the toast is shown; the toast uses mContext
                // rather than the dialog's window, so it still appears.
                GBaseSystemDialog.this.dismiss();
                AbToastUtil.showToast(mContext, "跳到订单页");
            }
        });

        // The content is a fixed string; this builder takes no data from callers.
        textview_content.setText("顾客张三刚刚在你的店铺完成了一笔交易订单，交易金额￥298.00，请即刻安排发货，" +
                "并提醒客服做好售后跟进服务。谢谢！");

        Window dialogWindow = GBaseSystemDialog.this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用

        // For example, a 720-pixel-wide screen gives 576 pixels, and the cast drops any fraction.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        dialogWindow.setAttributes(lp);

        AbViewUtil.scaleContentView(dialoglayout); // 根据分辨率修改控件大小
    }

    /**
     * 切入培训班
     */
    private void initTrainDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        ViewGroup dialoglayout = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_system_training, null);

        // The lookup goes through the inflated root rather than Dialog.findViewById because
        // setContentView has not run yet; the rounded background is applied before the view is
        // attached.
        LinearLayout contentLayout = (LinearLayout) dialoglayout.findViewById(R.id.linearlayout_contentlayout);
        contentLayout.setBackgroundResource(R.drawable.round_all_black_20);

        setContentView(dialoglayout);

        // These lookups go through dialoglayout directly, which finds the same views now that the
        // layout is the dialog's content.
        Button button_willjoin = (Button) dialoglayout.findViewById(R.id.button_willjoin);
        Button button_cantjoin = (Button) dialoglayout.findViewById(R.id.button_cantjoin);

        TextView textview_traintime = (TextView) dialoglayout.findViewById(R.id.textview_traintime);
        TextView textview_train_teacher = (TextView) dialoglayout.findViewById(R.id.textview_train_teacher);
        TextView textview_train_theme = (TextView) dialoglayout.findViewById(R.id.textview_train_theme);

        // Both training buttons close the dialog and then report the choice with a toast.
        button_willjoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBaseSystemDialog.this.dismiss();
                AbToastUtil.showToast(mContext, "测试：我会参加的，放心吧");
            }
        });
        button_cantjoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBaseSystemDialog.this.dismiss();
                AbToastUtil.showToast(mContext, "测试：Sorry，不能参加");
            }
        });

        Window dialogWindow = GBaseSystemDialog.this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用

        // Same width rule as the other builders: 80% of the screen width, truncated to whole
        // pixels.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        dialogWindow.setAttributes(lp);

        AbViewUtil.scaleContentView(dialoglayout); // 根据分辨率修改控件大小
    }

    /**
     * 系统公告
     */
    private void initForeShowDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        ViewGroup dialoglayout = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_system_foreshow, null);

        // As in the training builder, the rounded black background is set on the inflated tree
        // before it becomes the dialog content.
        LinearLayout contentLayout = (LinearLayout) dialoglayout.findViewById(R.id.linearlayout_contentlayout);
        contentLayout.setBackgroundResource(R.drawable.round_all_black_20);

        setContentView(dialoglayout);

        Button button_know = (Button) dialoglayout.findViewById(R.id.button_know);

        TextView textview_activityname = (TextView) dialoglayout.findViewById(R.id.textview_activityname);
        TextView textview_activitycontent = (TextView) dialoglayout.findViewById(R.id.textview_activitycontent);
        TextView textview_activitytime = (TextView) dialoglayout.findViewById(R.id.textview_activitytime);
        // The single acknowledge button only dismisses the dialog, with no toast or callback.
        button_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBaseSystemDialog.this.dismiss();
            }
        });

        Window dialogWindow = GBaseSystemDialog.this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用

        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        dialogWindow.setAttributes(lp);

        // Scaling runs last, after the content is attached and the window is sized.
        AbViewUtil.scaleContentView(dialoglayout); // 根据分辨率修改控件大小
    }
}
