package com.example.administrator.vipguser;

import com.alibaba.fastjson.JSON;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.user.User;

import java.util.concurrent.Callable;

/**
 * Logs the seed member 2001 in on the backend and keeps them as the app's user, as the login
 * screen does.
 */
public class Member {

    public static void logIn() throws Exception {
        final User[] user = new User[1];
        RequestServerManager.getInstance().handleMethod(null, null, null, false,
                Constant.getRootUrl() + "/vcm/consumerLogin/login",
                RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/login", "13800000000", "123456"),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        user[0] = JSON.parseObject(result.getData().toString(), User.class);
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        throw new AssertionError(errorMsg);
                    }
                });
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });
        AppConfig.setUser(user[0]);
    }
}
