package com.example.administrator.vipguser.app.HXcontroller;

import android.content.Context;

import com.easemob.chat.EMChat;
import com.example.administrator.vipguser.global.Constant;

/**
 * The app's chat helper.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    public static DemoHXSDKHelper getInstance() {
        return (DemoHXSDKHelper) HXSDKHelper.getInstance();
    }

    /**
     * Sets up the chat, which talks to the app's server.
     */
    @Override
    public boolean onInit(Context context) {
        super.onInit(context);
        EMChat.getInstance().init(context);
        EMChat.getInstance().setServerUrl(Constant.getRootUrl());
        return true;
    }
}
