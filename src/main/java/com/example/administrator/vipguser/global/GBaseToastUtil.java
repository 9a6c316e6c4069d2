package com.example.administrator.vipguser.global;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts and the phone number check.
 */
public class GBaseToastUtil {

    public static void showToast(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * A mainland mobile number: 11 digits starting with 1. Says why when it is not.
     */
    public static boolean checkPhoneIsLegal(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast(context, "请输入手机号");
            return false;
        }
        if (!phone.matches("1\\d{10}")) {
            showToast(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }
}
