/*
 * Builds themed, animated dialogs from layouts. createTowButtonDialog shows one or two buttons
 * wired to EditDialogAction_Time, and create shows up to four item rows plus a cancel row wired to
 * EditDialogAction. The two-button dialog's views are kept in static fields, so setButtonNum and
 * setButtonBackgroudCorlor act on the most recently created two-button dialog. For that reason
 * createTowButtonDialog must run before those setters, and setButtonNum also needs the static
 * context field to be set first. Every click handler runs its callback before it dismisses the
 * dialog.
 */
package com.example.administrator.vipguser.widget.dialog.editdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class EditTowButtonDialog extends Dialog {

    public EditTowButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each createTowButtonDialog call overwrites these fields, so they point at the latest
     * two-button dialog.
     */
    private static LinearLayout ll_remove, ll_sold_out;
    private static TextView tv_num_remove, tv_num_sold_out, tv_text_remove, tv_text_sold_out;

    /**
     * setButtonNum reads this field. The context parameter of the factory methods has the same
     * name, hides this field, and never assigns it.
     */
    public static Context context;

    /**
     * Writes the same count to both buttons and colours both red. It throws NullPointerException
     * if no two-button dialog has been built yet or if context is null.
     */
    public static void setButtonNum(String num) {
        tv_num_remove.setText(num);
        tv_num_sold_out.setText(num);
        tv_num_remove.setTextColor(context.getResources().getColor(R.color.red));
        tv_num_sold_out.setTextColor(context.getResources().getColor(R.color.red));
    }

    /**
     * background is a drawable resource id, and it is applied to both buttons.
     */
    public static void setButtonBackgroudCorlor(int background) {
        ll_remove.setBackgroundResource(background);
        ll_sold_out.setBackgroundResource(background);
    }

    /**
     * datas must hold at least one entry. Only the first and last entries are used, so any entries
     * in between are ignored.
     */
    public static EditTowButtonDialog createTowButtonDialog(final Context context, String[] datas, final EditDialogAction_Time action_Time) {
        final EditTowButtonDialog dialog = new EditTowButtonDialog(context, R.style.style_share_dialog);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        View contentView = LayoutInflater.from(context).inflate(R.layout.template_twobutton_editdialog, null);
        dialog.setContentView(contentView);
        ll_remove = (LinearLayout) contentView.findViewById(R.id.ll_remove);
        tv_num_remove = (TextView) contentView.findViewById(R.id.tv_num_remove);
        tv_text_remove = (TextView) contentView.findViewById(R.id.tv_text_remove);
        ll_sold_out = (LinearLayout) contentView.findViewById(R.id.ll_sold_out);
        tv_num_sold_out = (TextView) contentView.findViewById(R.id.tv_num_sold_out);
        tv_text_sold_out = (TextView) contentView.findViewById(R.id.tv_text_sold_out);
        // With a single entry the left button is hidden, and the right button is given half the
        // screen width. For example, a screenWidth of 1080 gives a width of 540.
        if (datas.length == 1) {
            ll_remove.setVisibility(View.GONE);
            ll_sold_out.setLayoutParams(new LinearLayout.LayoutParams(AppConfig.getInstance().screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // datas[0] labels the left button and the last entry the right one, so a single entry
        // labels the only button shown.
        tv_text_remove.setText(datas[0]);
        tv_text_sold_out.setText(datas[datas.length - 1]);
        // The left button confirms with an empty date string, and the right button calls
        // clickCancle. Each one dismisses the dialog after its callback returns.
        ll_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_Time.clickOk("");
                dialog.dismiss();
            }
        });
        ll_sold_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_Time.clickCancle();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 弹出选择对话框
     *
     * @param context  上下文对象
     * @param datas    显示的数据
     * @param listener 接口监听点击
     * @return
     */
    public static EditTowButtonDialog create(final Context context, String[] datas, final EditDialogAction listener) {

        // datas may hold from zero to four entries. A fifth entry makes tvList.get throw
        // IndexOutOfBoundsException, and an empty array leaves only the cancel row visible.
        final EditTowButtonDialog dialog = new EditTowButtonDialog(context, R.style.style_share_dialog);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        View contentView = LayoutInflater.from(context).inflate(R.layout.template_editdialog, null);

        TextView tv_item1 = (TextView) contentView.findViewById(R.id.tv_item1);
        TextView tv_item2 = (TextView) contentView.findViewById(R.id.tv_item2);
        TextView tv_item3 = (TextView) contentView.findViewById(R.id.tv_item3);
        TextView tv_item4 = (TextView) contentView.findViewById(R.id.tv_item4);

        // All rows are hidden first, so only the rows filled by the loop appear. For example, two
        // entries show rows 1 and 2, while rows 3 and 4 stay gone.
        tv_item1.setVisibility(View.GONE);
        tv_item2.setVisibility(View.GONE);
        tv_item3.setVisibility(View.GONE);
        tv_item4.setVisibility(View.GONE);

        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        List<TextView> tvList = new ArrayList<>();
        tvList.add(tv_item1);
        tvList.add(tv_item2);
        tvList.add(tv_item3);
        tvList.add(tv_item4);


        for (int i = 0; i < datas.length; i++) {
            tvList.get(i).setText(datas[i]);
            tvList.get(i).setVisibility(View.VISIBLE);
        }


        dialog.setContentView(contentView);
        // Touches outside the window do not cancel the dialog. However, a touch on any part of the
        // content view that no clickable row consumes reaches the listener below and dismisses it.
        dialog.setCanceledOnTouchOutside(false);


        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Returning false leaves the touch event unconsumed after the dialog has been
                // dismissed.
                return false;
            }
        });

        // Each row runs its own callback and then dismisses. Rows set to GONE cannot be clicked,
        // so only callbacks for filled rows can fire.
        tv_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickItem1();
                dialog.dismiss();
            }
        });


        tv_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickItem2();
                dialog.dismiss();
            }
        });

        tv_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickItem3();
                dialog.dismiss();
            }
        });

        tv_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickItem4();
                dialog.dismiss();
            }
        });


        // Cancel only dismisses the dialog and calls no listener method.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
