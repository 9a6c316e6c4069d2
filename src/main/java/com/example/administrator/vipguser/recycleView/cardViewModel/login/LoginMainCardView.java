/*
 * Reads a phone number and password, checks them and starts the login request. The login runs in
 * the static TaskLogin, so other screens can call it too. On success it builds a new User, keeping
 * the earlier counsellor when the server sends none for the same user id, and stores the login
 * name, the password and the user. It then posts NullResult and opens either the chat or the
 * counsellor choice.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ChatActivity;
import com.example.administrator.vipguser.activity.RegisterUserActivity;
import com.example.administrator.vipguser.activity.RegisterUserCounselorActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.register.RegisterCounselor;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.global.GBaseToastUtil;
import com.example.administrator.vipguser.recycleView.cardModel.login.LoginMainCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.user.User;
import com.example.administrator.vipguser.user.UserInfo;

import de.greenrobot.event.EventBus;

/**
 * 登录: phone and password, the login button and the way to registration.
 */
public class LoginMainCardView extends CardItemView<LoginMainCard> implements View.OnClickListener {
    private EditText ed_phone;
    private EditText password;
    /**
     * This is the context the view was built with. It is used for toasts, phone checks and opening
     * registration.
     */
    private Context mContext;
    /**
     * The password of the last login or registration, kept in memory alone, never in the
     * preferences, for the login again once a counsellor is bound.
     */
    public static String loginPassWord;

    public LoginMainCardView(Context context) {
        super(context);
        mContext = context;
    }

    public LoginMainCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LoginMainCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void build(LoginMainCard card) {
        super.build(card);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        password = (EditText) findViewById(R.id.password);
        RelativeLayout rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        TextView tv_register = (TextView) findViewById(R.id.tv_register);
        rl_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_login:
                // The phone is trimmed before the check and the call. The password is only tested
                // for emptiness and is sent untrimmed, so any spaces in it are part of it.
                if (GBaseToastUtil.checkPhoneIsLegal(mContext, ed_phone.getText().toString().trim())) {
                    if (TextUtils.isEmpty(password.getText().toString())) {
                        GBaseToastUtil.showToast(mContext, "密码不能为空！");
                        return;
                    }
                    // The flag "0" marks a login started from this screen.
                    TaskLogin(ed_phone.getText().toString().trim(), password.getText().toString(), "0");
                }
                break;
            case R.id.tv_register:
                mContext.startActivity(new Intent(mContext, RegisterUserActivity.class));
                break;
        }
    }

    /**
     * Logs in and keeps the login name, password and user. Then the chat when a counsellor is bound,
     * else the choice of one; the screens before close (NullResult). flag: "0" from the login
     * screen, "1" the login again after binding a counsellor. Screens are started from the
     * application, since the caller may be gone.
     */
    public static void TaskLogin(final String name, final String pwd, String flag) {
        final Context context = AppConfig.applicationContext;
        // The endpoint path appears twice, in the URL and in getRequestParams, and the name and
        // password go in that order. Both must change together if the endpoint changes.
        RequestServerManager.getInstance().handleMethod(null, null, null, false,
                Constant.getRootUrl() + "/vcm/consumerLogin/login",
                RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/login", name, pwd),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // This assumes the response data was parsed as a JSON object holding
                        // "userInfo" and "counselor" entries.
                        JSONObject data = (JSONObject) result.getData();
                        UserInfo userInfo = JSON.parseObject(data.getString("userInfo"), UserInfo.class);
                        RegisterCounselor counselor = JSON.parseObject(data.getString("counselor"), RegisterCounselor.class);
                        // "before" is the user stored by the last login. Its getUserInfo must not
                        // be null, because the comparison below reads its id.
                        User before = AppConfig.getUser_2();
                        // When the server returns no counsellor and the same user id logs in
                        // again, the counsellor stored earlier is kept. For example, user 42 had a
                        // counsellor before and the response has none, so the earlier one is
                        // reused and the chat opens instead of the choice screen.
                        if (counselor == null && userInfo.getId() != null
                                && userInfo.getId().equals(before.getUserInfo().getId())) {
                            counselor = before.getCounselor();
                        }
                        // A fresh User replaces the stored one, so no other field of the earlier
                        // user is carried over.
                        User user = new User();
                        user.setUserInfo(userInfo);
                        user.setCounselor(counselor);
                        // Only the login name goes to shared preferences, under "LoginName".
                        AbSharedUtil.putString(context, "LoginName", name);
                        loginPassWord = pwd;
                        AppConfig.setUser(user);
                        // NullResult is posted before the next screen starts, so the screens
                        // before it close as the new one opens.
                        EventBus.getDefault().post(new NullResult());
                        Intent intent = new Intent();
                        // When a counsellor is bound, the chat opens with the user's getQunId as
                        // its target. Otherwise the counsellor choice opens.
                        if (counselor != null) {
                            intent.setClass(context, ChatActivity.class);
                            intent.putExtra(ChatActivity.TagtoChatUsername, userInfo.getQunId());
                        } else {
                            intent.setClass(context, RegisterUserCounselorActivity.class);
                        }
                        // NEW_TASK is required here because the activity is started from the
                        // application context and not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        // A failure only shows a toast. Nothing is stored and no screen opens.
                        AppConfig.showToast(context, "onFail：" + errorMsg);
                    }
                });
    }
}
