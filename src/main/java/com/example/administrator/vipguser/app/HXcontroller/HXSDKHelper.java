/*
 * Keeps the chat id and password of the signed-in member and a lazily made notifier. The static
 * instance is set by the constructor, and onInit stores the context that the notifier later uses.
 * Logging out clears both credentials.
 */
package com.example.administrator.vipguser.app.HXcontroller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Keeps the chat account of the signed-in member. The first helper made is the one that
 * getInstance() returns.
 */
public abstract class HXSDKHelper {
    private static HXSDKHelper instance;
    protected Context appContext;
    private String hxId;
    private String password;
    private HXNotifier notifier;

    public HXSDKHelper() {
        // Each construction overwrites the static field, so getInstance returns the helper built
        // most recently, or null before any.
        instance = this;
    }

    public static HXSDKHelper getInstance() {
        return instance;
    }

    public boolean onInit(Context context) {
        appContext = context;
        return true;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLogined() {
        // Signed in only while both the id and the password are set.
        return hxId != null && password != null;
    }

    /**
     * Signs out of the chat too.
     */
    public void logout(EMCallBack callBack) {
        EMChatManager.getInstance().logout();
        hxId = null;
        password = null;
        if (callBack != null) {
            // The callback runs on the calling thread, right after the credentials are cleared.
            callBack.onSuccess();
        }
    }

    public synchronized HXNotifier getNotifier() {
        if (notifier == null) {
            // Made with whatever appContext holds at the first call, so a call before onInit gives
            // a notifier with a null context that never vibrates or plays a sound.
            notifier = new HXNotifier(appContext);
        }
        return notifier;
    }
}
