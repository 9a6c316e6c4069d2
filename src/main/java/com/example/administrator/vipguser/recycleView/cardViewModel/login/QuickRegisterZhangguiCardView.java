/*
 * Sends an SMS code to a checked phone number and runs a 60-second countdown on the send button.
 * The register button is enabled only while both fields are filled. Registering sends the phone,
 * the code and the card's superId, and on success it opens the success screen with the card's name
 * and id and finishes this one. The countdown shares the time field and the handler. The context
 * must be a GBaseActivity, because both requests and the loading dialog cast it.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.login;

import android.app.Activity;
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

import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.QuickRegisterSuccessActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.global.GBaseToastUtil;
import com.example.administrator.vipguser.recycleView.cardModel.login.QuickRegisterZhangguiCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

/**
 * 快速注册掌柜: the phone and its SMS code join the inviter's shopkeeper team, then the success
 * screen opens in place of this one.
 */
public class QuickRegisterZhangguiCardView extends CardItemView<QuickRegisterZhangguiCard> implements View.OnClickListener {
    private EditText ed_phone;
    private EditText ed_checking_code;
    private TextView tv_send_code;
    private RelativeLayout rl_register;
    /**
     * The card is kept from build, because registration and the success screen read its name and
     * superId later.
     */
    private QuickRegisterZhangguiCard card;
    /**
     * Seconds left before a new code may be requested. It is set back to 60 when the countdown
     * ends.
     */
    private int time = 60;
    /**
     * The handler belongs to the thread that constructs the view, so the countdown steps run on
     * that thread and can update the button text.
     */
    private Handler handler = new Handler();
    /**
     * This context is cast to GBaseActivity for the requests and to Activity for finish. Any other
     * context throws ClassCastException.
     */
    private Context mContext;

    public QuickRegisterZhangguiCardView(Context context) {
        super(context);
        mContext = context;
    }

    public QuickRegisterZhangguiCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public QuickRegisterZhangguiCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void build(QuickRegisterZhangguiCard card) {
        super.build(card);
        this.card = card;
        ((TextView) findViewById(R.id.tv_tip)).setText(mContext.getString(R.string.quick_register_tip, card.getName()));
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_checking_code = (EditText) findViewById(R.id.ed_checking_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        rl_register = (RelativeLayout) findViewById(R.id.rl_register);
        tv_send_code.setOnClickListener(this);
        rl_register.setOnClickListener(this);
        // One watcher serves both fields, so an edit to either one recomputes the register
        // button's state.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // TextUtils.isEmpty does not trim, so a field holding only spaces counts as
                // filled.
                boolean filled = !TextUtils.isEmpty(ed_phone.getText()) && !TextUtils.isEmpty(ed_checking_code.getText());
                rl_register.setBackgroundResource(filled ? R.drawable.round_all_green : R.drawable.round_all_gray_light);
                // Disabling the button also stops its clicks, not only its green look.
                rl_register.setEnabled(filled);
            }
        };
        ed_phone.addTextChangedListener(textWatcher);
        ed_checking_code.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
        // The phone is checked before the switch, so an invalid number stops both sending a code
        // and registering.
        String phone = ed_phone.getText().toString().trim();
        if (!GBaseToastUtil.checkPhoneIsLegal(mContext, phone)) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_send_code:
                // The button is disabled before the request so repeated taps send no second
                // request. It comes back on failure or when the countdown ends.
                tv_send_code.setEnabled(false);
                tv_send_code.setBackgroundResource(R.drawable.round_all_gray_light_16);
                taskSendCode(phone);
                break;
            case R.id.rl_register:
                // This check repeats the watcher's rule, so a click can still reach here while the
                // code field is empty.
                if (TextUtils.isEmpty(ed_checking_code.getText().toString())) {
                    GBaseToastUtil.showToast(mContext, "验证码不能为空！");
                    return;
                }
                // The code is sent untrimmed.
                taskQuickRegister(phone, ed_checking_code.getText().toString());
                break;
        }
    }

    // Counts the 60 seconds until a new code may be asked for.
    private void timeCount() {
        // The count drops before it is shown, so the first label reads 59. Each later step lowers
        // it by one a second. After "0s" has shown for a second, the runnable sees 0, sets time
        // back to 60 and restores the button, about 60 seconds after the first label.
        time--;
        tv_send_code.setText(time + "s后重新获取");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (time == 0) {
                    time = 60;
                    resetSendCode();
                } else {
                    timeCount();
                }
            }
        }, 1000);
    }

    /**
     * Restores the label, the enabled state and the dark background. The failed request and the
     * end of the countdown both use it.
     */
    private void resetSendCode() {
        tv_send_code.setText("获取验证码");
        tv_send_code.setEnabled(true);
        tv_send_code.setBackgroundResource(R.drawable.round_all_black_16);
    }

    private void taskSendCode(String phone) {
        ((GBaseActivity) mContext).showLoadingDialog();
        // The phone and the fixed value "3" are the request parameters, in that order.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) mContext, null, null, false,
                Constant.getRootUrl() + "/sms/user/get/regRandomCode",
                RequestServerManager.getInstance().getRequestParams("/sms/user/get/regRandomCode", phone, "3"),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        AppConfig.showToast(mContext, "验证码将发送到你注册的手机号码上，请注意查收");
                        // The countdown starts only after the server accepts the request.
                        timeCount();
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        AppConfig.showToast(mContext, "获取失败：" + errorMsg);
                        // On failure the button comes back at once, so the user can retry without
                        // waiting.
                        resetSendCode();
                    }
                });
    }

    private void taskQuickRegister(String phone, String random) {
        ((GBaseActivity) mContext).showLoadingDialog();
        // The phone, the code and the inviter's superId are sent in that order.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) mContext, null, null, false,
                Constant.getRootUrl() + "/vcm/consumerLogin/quickRegister",
                RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/quickRegister",
                        phone, random, card.getSuperId()),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The success screen is started before this activity finishes. Back from
                        // it therefore does not return here.
                        Intent intent = new Intent(mContext, QuickRegisterSuccessActivity.class);
                        intent.putExtra("name", card.getName());
                        intent.putExtra("id", card.getSuperId());
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        // On failure the fields keep their text, so the user can retry after the
                        // toast.
                        AppConfig.showToast(mContext, "onFail：" + errorMsg);
                    }
                });
    }
}
