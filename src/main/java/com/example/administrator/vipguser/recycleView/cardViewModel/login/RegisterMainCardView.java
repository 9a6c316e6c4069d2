/*
 * Drives a registration form card: the phone, verification code, password and confirmation fields
 * feed one shared TextWatcher that enables the register button only when all four are non-empty.
 * Tapping the send-code button validates the phone and disables the button. It then requests an
 * SMS code, and on success starts a 60-step countdown on a Handler that re-enables the button when
 * it ends. Tapping register re-validates the fields in order and posts the registration. A
 * successful reply stores the returned user id, phone and password, then opens the user-details
 * screen. Both requests cast the context to GBaseActivity.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.RegisterUserDetailsActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.global.GBaseToastUtil;
import com.example.administrator.vipguser.recycleView.cardModel.login.RegisterMainCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class RegisterMainCardView extends CardItemView<RegisterMainCard> implements View.OnClickListener {

    private EditText ed_phone;
    private EditText ed_checking_code;
    private TextView tv_send_code;
    private EditText password;
    private EditText confim_password;
    private RelativeLayout rl_register;

    /**
     * Seconds left in the resend countdown. 60 is the idle value, and TimeCount decrements before
     * displaying, so the label starts at 59.
     */
    private int time = 60;
    /**
     * Must be a GBaseActivity at runtime, because both request methods cast it to show the loading
     * dialog and to pass it to the request manager.
     */
    private Context mContext;

    /**
     * One watcher is shared by all four inputs, so an edit in any field re-runs the full filled
     * check.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Green and enabled only while none of the four fields is empty. Clearing any one of
            // them greys out and disables the register button again.
            if (checkDataIsFilled()) {
                rl_register.setBackgroundResource(R.drawable.round_all_green);
                rl_register.setEnabled(true);
            } else {
                rl_register.setBackgroundResource(R.drawable.round_all_gray_light);
                rl_register.setEnabled(false);
            }
        }
    };

    public RegisterMainCardView(Context context) {
        super(context);
        mContext = context;
    }

    public RegisterMainCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RegisterMainCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void build(final RegisterMainCard card) {
        super.build(card);

        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_checking_code = (EditText) findViewById(R.id.ed_checking_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        password = (EditText) findViewById(R.id.password);
        confim_password = (EditText) findViewById(R.id.confim_password);
        rl_register = (RelativeLayout) findViewById(R.id.rl_register);

        tv_send_code.setOnClickListener(this);
        rl_register.setOnClickListener(this);

        ed_phone.addTextChangedListener(textWatcher);
        ed_checking_code.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
        confim_password.addTextChangedListener(textWatcher);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_send_code:
                // The phone check comes before the button is disabled, so a rejected number leaves
                // the send button usable.
                boolean isCan = GBaseToastUtil.checkPhoneIsLegal(mContext, ed_phone.getText().toString());
                if (isCan) {
                    // Disabling before the request stops repeated taps from sending a second code
                    // request. The failure callback or the end of the countdown re-enables it.
                    tv_send_code.setEnabled(false);
                    tv_send_code.setBackgroundResource(R.drawable.round_all_gray_light_16);

                    taskSendYanZhengMa("/sms/user/get/regRandomCode", ed_phone.getText().toString().trim());
                }
                break;
            case R.id.rl_register:
                boolean isCanRegister = GBaseToastUtil.checkPhoneIsLegal(mContext, ed_phone.getText().toString());
                if (isCanRegister) {
                    // Checks run in a fixed order and return at the first failure, so each tap
                    // shows at most one toast.
                    if (TextUtils.isEmpty(ed_checking_code.getText().toString())) {
                        GBaseToastUtil.showToast(mContext, "验证码不能为空！");
                        return;
                    }
                    if (TextUtils.isEmpty(password.getText().toString())) {
                        GBaseToastUtil.showToast(mContext, "密码不能为空！");
                        return;
                    }
                    if (TextUtils.isEmpty(confim_password.getText().toString())) {
                        GBaseToastUtil.showToast(mContext, "确认密码不能为空！");
                        return;
                    }
                    // Exact string comparison with no trimming, so a trailing space in one field
                    // counts as a mismatch.
                    if (!confim_password.getText().toString().equals(password.getText().toString())) {
                        GBaseToastUtil.showToast(mContext, "两次密码输入不一致！");
                        return;
                    }

                    // The confirmation text is sent as the password. After the check above it is
                    // identical to the password field.
                    taskAddRegister(ed_phone.getText().toString(), confim_password.getText().toString(), ed_checking_code.getText().toString());
                }
                break;
        }

    }

    /**
     * Tests emptiness only. Phone format and password matching are left to the register click
     * handler.
     */
    private boolean checkDataIsFilled() {
        return !TextUtils.isEmpty(ed_phone.getText().toString())
                && !TextUtils.isEmpty(ed_checking_code.getText().toString())
                && !TextUtils.isEmpty(password.getText().toString())
                && !TextUtils.isEmpty(confim_password.getText().toString());
    }

    /**
     * Bound to the looper of the thread that builds the view, normally the UI thread, so the
     * countdown runnables can update the label directly.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The countdown stops when the screen goes, so it neither keeps it alive nor updates it.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each call decrements time, shows it, and schedules one check a second later. Starting from
     * 60, the label runs 59 down to 0. The run after 0 resets time to 60, restores the label and
     * re-enables the button, 60 seconds after the first call.
     */
    private void TimeCount() {
        time--;
        tv_send_code.setText(time + "s后重新获取");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (time == 0) {
                    time = 60;
                    tv_send_code.setText("获取验证码");
                    tv_send_code.setEnabled(true);
                    tv_send_code.setBackgroundResource(R.drawable.round_all_black_16);
                } else {
                    TimeCount();
                }
            }
        }, 1000);
    }

    /**
     * random receives the text of the verification-code field.
     */
    private void taskAddRegister(final String phone, final String password, String random) {
        ((GBaseActivity) mContext).showLoadingDialog();

        RequestServerManager.getInstance().handleMethod((GBaseActivity) mContext,
                null, null, false, Constant.getRootUrl() + "/vcm/consumerLogin/add",
                RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/add",
                        phone, password, random), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // Requires the response data to be a fastjson JSONObject. Any other type
                        // throws ClassCastException here, before anything is stored.
                        String userId = ((JSONObject) result.getData()).getString("id");
                        AppConfig.getUser_2().getUserInfo().setId(userId);
                        // The phone is saved in shared preferences under LoginName, and the
                        // password goes into LoginMainCardView's static field.
                        AbSharedUtil.putString(mContext, "LoginName", phone);
                        LoginMainCardView.loginPassWord = password;

                        Intent intent = new Intent(mContext, RegisterUserDetailsActivity.class);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        AppConfig.showToast(mContext, "onFail：" + errorMsg);
                    }
                });
    }

    private void taskSendYanZhengMa(final String action, final String phone) {
        ((GBaseActivity) mContext).showLoadingDialog();

        RequestServerManager.getInstance().handleMethod((GBaseActivity) mContext,
                null, null, false, Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(action, phone, "3"),
                BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        AppConfig.showToast(mContext, "验证码将发送到你注册的手机号码上，请注意查收");
                        // The countdown starts only after the server accepts the code request, so
                        // a failed request never locks the button for 60 seconds.
                        TimeCount();
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        AppConfig.showToast(mContext, "获取失败：" + errorMsg);
                        // Restores the idle label, state and background at once. time is left at
                        // 60 because no countdown was started.
                        tv_send_code.setText("获取验证码");
                        tv_send_code.setEnabled(true);
                        tv_send_code.setBackgroundResource(R.drawable.round_all_black_16);
                    }
                });
    }

}
