/*
 * Lets the logged-in user choose a shopping counselor and bind their account to it. onCreate asks
 * the server whether a counselor already exists for this user. If one does, it fills the head
 * views and shows the recommend panel; if not, it shows the no-code tip. The user can either press
 * recommend, which reveals the result panel with that counselor, or type a code and verify it,
 * which loads the counselor for that code and replaces the first one. Tapping the head toggles the
 * selection, which enables the start button. Start binds the user to the counselor. On success it
 * posts a NullResult event, stores the counselor on the user, logs in again and closes.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.register.RegisterCounselor;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardViewModel.login.LoginMainCardView;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

import de.greenrobot.event.EventBus;

/**
 * 用户信息详情-----选择顾问的页面
 */
public class RegisterUserCounselorActivity extends GBaseActivity implements View.OnClickListener {
    private Button btn_start_gmall, btn_recommend;
    private EditText ed_cipher;
    private TextView tv_verify, tv_head_tip, tv_head, tv_noAnhao_tip;
    private CircleImageView iv_head;
    private RelativeLayout rl_request;
    private LinearLayout ll_result, ll_top_bar, ll_recommend;
    /**
     * The counselor shown in the head views. It stays null until a checkConsumer or selectGuide
     * response carries data. Head taps do nothing while it is null, and binding reads its userId.
     */
    private RegisterCounselor counselor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_register_counselor_new);

        initTitle();
        initView();

        // Runs only after initView, because its callback writes into the head views and panels
        // found there.
        taskCheckConsumer(AppConfig.getUser_2().getUserInfo().getId());
    }


    // title部分位置的内容
    private void initTitle() {
        setTopTitle("购物顾问");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
    }

    private void initView() {
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        tv_head_tip = (TextView) findViewById(R.id.tv_head_tip);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_head = (TextView) findViewById(R.id.tv_head);
        btn_start_gmall = (Button) findViewById(R.id.btn_start_gmall);
        rl_request = (RelativeLayout) findViewById(R.id.rl_request);
        ll_top_bar = (LinearLayout) findViewById(R.id.ll_top_bar);
        ed_cipher = (EditText) findViewById(R.id.ed_cipher);
        tv_verify = (TextView) findViewById(R.id.tv_verify);
        tv_noAnhao_tip = (TextView) findViewById(R.id.tv_noAnhao_tip);
        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
        btn_recommend = (Button) findViewById(R.id.btn_recommend);

        btn_start_gmall.setOnClickListener(this);
        btn_recommend.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_verify.setOnClickListener(this);

        // Start stays disabled until a counselor is selected through setButtonState. Verify stays
        // disabled until the code field has text.
        btn_start_gmall.setEnabled(false);
        tv_verify.setEnabled(false);
        ed_cipher.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Toggles verify on each edit. Typing "a" into an empty field enables it with
                // white text. Deleting back to empty disables it with gray text and a transparent
                // background.
                if (!TextUtils.isEmpty(s.toString())) {
                    tv_verify.setEnabled(true);
                    tv_verify.setTextColor(getResources().getColor(R.color.white));
                    tv_verify.setBackgroundResource(R.drawable.layer_list_right_gray_corner_20);
                } else {
                    tv_verify.setTextColor(getResources().getColor(R.color.gray_silver5));
                    tv_verify.setEnabled(false);
                    tv_verify.setBackgroundResource(R.drawable.layer_list_right_transparent_corner_20);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head:
                // Without a loaded counselor there is nothing to select, so the tap is ignored.
                if (counselor != null) {
                    setButtonState(counselor, iv_head, tv_head);
                }
                break;
            case R.id.tv_verify:
                // Checks the field again even though the watcher disables verify while it is
                // empty, so an empty code is never sent.
                if (TextUtils.isEmpty(ed_cipher.getText().toString())) {
                    AppConfig.showToast(getActivity(), "请输入暗号！");
                } else {
                    taskSelectGuide(ed_cipher.getText().toString());
                }
                break;
            case R.id.btn_start_gmall:
                // counselor is non-null here, because start is only enabled by setButtonState, and
                // that runs only when counselor is set.
                taskBindingGuide(AppConfig.getUser_2().getUserInfo().getId(), counselor.getUserId());
                break;
            case R.id.btn_recommend:
                // Swaps the request panel for the result panel. The head views already hold the
                // counselor that checkConsumer loaded.
                rl_request.setVisibility(View.GONE);
                ll_result.setVisibility(View.VISIBLE);
                tv_head_tip.setText("Gmall为你推的购物顾问");
                break;
            default:
                break;
        }
    }


    // 设置选中的状态
    private void setButtonState(RegisterCounselor guide, CircleImageView imageView, TextView textView) {
        // Resets the activity's own head views first. The toggle below then styles the passed
        // views. onClick passes these same views, so in the checked branch the result is the
        // default look, and in the unchecked branch it is green.
        iv_head.setBorderColor(getResources().getColor(R.color.transparent));
        tv_head.setTextColor(getResources().getColor(R.color.black));
        // The selection state lives on the counselor object. A checked counselor becomes
        // unchecked, and start is disabled and grayed. An unchecked counselor becomes checked, and
        // start is enabled and turned black.
        if (guide.isChecked()) {
            imageView.setBorderColor(getResources().getColor(R.color.transparent));
            textView.setTextColor(getResources().getColor(R.color.black));
            btn_start_gmall.setEnabled(false);
            btn_start_gmall.setBackgroundResource(R.drawable.round_all_gray_light);
            guide.setIsChecked(false);
        } else {
            imageView.setBorderColor(getResources().getColor(R.color.green));
            textView.setTextColor(getResources().getColor(R.color.green));
            btn_start_gmall.setEnabled(true);
            btn_start_gmall.setBackgroundResource(R.drawable.round_all_black);
            guide.setIsChecked(true);
        }
    }

    /**
     * 登录后自动校验顾问是否存在
     */
    private void taskCheckConsumer(String userid) {
        showLoadingDialog();
        RequestServerManager.getInstance()
                .handleMethod(this, null, null, false,
                        Constant.getRootUrl() + "/vcm/consumerLogin/checkConsumer",
                        RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/checkConsumer",
                                userid),
                        BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                // The data payload is cast to a fastjson JSONObject. Null data
                                // means the server found no counselor for this user.
                                JSONObject jsonObject = (JSONObject) result.getData();
                                if (jsonObject != null) {
                                    // Re-serialises the payload and parses it into
                                    // RegisterCounselor so that fastjson binds the fields by name.
                                    counselor = JSON.parseObject(jsonObject.toJSONString(), RegisterCounselor.class);
                                    AppConfig.displayImageHttpOrFile(counselor.getHeadImg(), iv_head, ImageUtil.OptionsNormal());
                                    tv_head.setText(counselor.getName());

                                    tv_noAnhao_tip.setVisibility(View.GONE);
                                    ll_recommend.setVisibility(View.VISIBLE);
                                } else {
                                    // With no counselor there is nothing to recommend, so the
                                    // recommend panel is hidden and only the code entry remains.
                                    tv_noAnhao_tip.setVisibility(View.VISIBLE);
                                    ll_recommend.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFail(int type, String errorMsg, String json) {
                                // Failures only show a toast with the server message, and the
                                // panels keep their current state.
                                AppConfig.showToast(RegisterUserCounselorActivity.this, "onFail：" + errorMsg);
                            }
                        }
                );
    }


    /**
     * 根据暗号查询导购员 （校验暗号）
     */
    private void taskSelectGuide(String darkCode) {
        showLoadingDialog();
        RequestServerManager.getInstance()
                .handleMethod(this, null, null, false,
                        Constant.getRootUrl() + "/vcm/consumerLogin/selectGuide",
                        RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/selectGuide",
                                darkCode),
                        BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                JSONObject jsonObject = (JSONObject) result.getData();
                                if (jsonObject != null) {
                                    // Replaces any counselor from checkConsumer, and binding uses
                                    // whichever one loaded last. Null data leaves the request
                                    // panel as it is and says so.
                                    counselor = JSON.parseObject(jsonObject.toJSONString(), RegisterCounselor.class);

                                    AppConfig.displayImageHttpOrFile(counselor.getHeadImg(), iv_head, ImageUtil.OptionsNormal());
                                    tv_head.setText(counselor.getName());

                                    rl_request.setVisibility(View.GONE);
                                    ll_result.setVisibility(View.VISIBLE);
                                    // The tip text marks the shown counselor as the one matched by
                                    // the entered code, not the recommended one.
                                    tv_head_tip.setText("暗号对应的掌柜");
                                } else {
                                    AppConfig.showToast(getActivity(), "没有这个暗号对应的掌柜");
                                }
                            }

                            @Override
                            public void onFail(int type, String errorMsg, String json) {
                                AppConfig.showToast(RegisterUserCounselorActivity.this, "onFail：" + errorMsg);
                            }
                        }
                );


    }


    /**
     * 绑定导购员（顾问）
     */
    private void taskBindingGuide(String userId, String guideId) {
        showLoadingDialog();
        RequestServerManager.getInstance()
                .handleMethod(this, null, null, false,
                        Constant.getRootUrl() + "/vcm/consumerLogin/bindingGuide",
                        RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/bindingGuide",
                                userId, guideId),
                        BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                // The stored login name and the password kept in memory are replayed
                                // below to log in again once the binding is saved.
                                String username = AbSharedUtil.getString(getActivity(), "LoginName");
                                String password = LoginMainCardView.loginPassWord;
                                // Posted before finishing so that subscribers close as well.
                                // RegisterUserDetailsActivity finishes when it receives this
                                // event, so the whole registration flow closes together.
                                EventBus.getDefault().post(new NullResult());
                                // If either credential is missing, the activity closes without
                                // attaching the counselor to the in-memory user and without
                                // logging in again.
                                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                                    AppConfig.showToast(getActivity(), "账号密码错误，请重新登录");
                                    finish();
                                } else {
                                    // The counselor is attached to the user before the new login
                                    // starts, and the activity closes without waiting for that
                                    // login.
                                    AppConfig.getUser_2().setCounselor(counselor);
                                    LoginMainCardView.TaskLogin(username, password, "1");
                                    finish();
                                }
                            }

                            @Override
                            public void onFail(int type, String errorMsg, String json) {
                                AppConfig.showToast(RegisterUserCounselorActivity.this, "onFail：" + errorMsg);
                            }
                        }
                );
    }

}
