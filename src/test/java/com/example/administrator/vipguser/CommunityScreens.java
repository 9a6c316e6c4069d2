/*
 * Helpers for the community tests that log a member in through the app's own request layer and
 * then read or drive what is on screen. logIn sends the login request, runs the main looper
 * through Backend.waitFor until the callback has stored an answer, and only then turns the answer
 * into the app's user, so the backend must already be running. The text helpers walk a view tree
 * depth first in child order and skip any view that is not VISIBLE, together with everything below
 * it. The dialog helpers act on whatever ShadowDialog reports as the latest dialog.
 */
package com.example.administrator.vipguser;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.user.User;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * For the community tests: logs a member in as the app does, and finds what a screen or dialog shows.
 */
public class CommunityScreens {

    /** Logs in through the app's request layer and keeps the member as the app's user. */
    public static void logIn(String phone) throws Exception {
        // A one-element array lets the anonymous callback hand its response back to this method;
        // it stays null until onSuccess runs, which is what the wait below checks.
        final BaseResponse[] answer = new BaseResponse[1];
        // The path appears twice: once in the full URL and once for getRequestParams, which also
        // gets the phone number and the fixed password "123456".
        RequestServerManager.getInstance().handleMethod(null, null, null, false,
                Constant.getRootUrl() + "/vcm/consumerLogin/login",
                RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/login", phone, "123456"),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onFail(int type, String message, String raw) {
                        // A refused login throws with the server's message, so the test fails with
                        // that message instead of waiting out the twenty seconds for an answer
                        // that never comes.
                        throw new AssertionError(message);
                    }
                });
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // The response data must be a fastjson JSONObject, or the cast fails. It is written back
        // to JSON text and parsed as User, so the app keeps a typed user; a response with no data
        // throws a NullPointerException here.
        AppConfig.setUser(JSON.parseObject(((JSONObject) answer[0].getData()).toJSONString(), User.class));
    }

    /** Lays the list out so that its rows exist as views. */
    public static MaterialListView laidOut(MaterialListView list) {
        // The width is exactly 720 pixels and the height may grow to 20000, so a long list
        // measures all of its rows rather than only those that fit one screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        // Layout has to follow measure; the 20000-pixel frame gives every measured row room to
        // become a child view.
        list.layout(0, 0, 720, 20000);
        return list;
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree, so the result
        // matches what a user could see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and edit boxes extend TextView, so they are collected too; each adds one
            // entry, even when its text is empty.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view whose text is the given one, or null. */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match of the whole text counts. The first match in depth-first order wins,
        // so when two views carry the same label, the earlier one in the tree is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the shown text in the latest dialog. */
    public static void tapInDialog(String text) {
        // The decor view covers the dialog's whole window, title and buttons included. If no
        // dialog has been shown yet, latestDialog returns null and this line throws a
        // NullPointerException.
        TextView view = withText(latestDialog().getWindow().getDecorView(), text);
        if (view == null) {
            // The message lists every visible text in the dialog, which shows at once whether the
            // label is different or the dialog is the wrong one.
            throw new AssertionError("no \"" + text + "\" in " + texts(latestDialog().getWindow().getDecorView()));
        }
        view.performClick();
    }

    /** Types into the latest dialog's text box. */
    public static void type(String text) {
        // A dialog without an EditText makes find return null, and setText then throws a
        // NullPointerException.
        find(latestDialog().getWindow().getDecorView(), EditText.class).setText(text);
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Unlike texts and withText, this search does not check visibility, so it can return a
        // hidden view.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
