/*
 * Changes the signed-in user's password. On OK, localVerify checks the three fields in a fixed
 * order and shows the first rule that fails as a toast. Only if every check passes does
 * taskUpdatePasswrod send the user id, the new password and the old password to the server's
 * updatePassword path. Success closes the screen with a toast, and failure shows the server's
 * message.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.util.AbToastUtil;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;

public class UpdatePasswordActivity extends GBaseActivity implements View.OnClickListener{
    private EditText ed_old_password;
    private EditText ed_password;
    private EditText ed_password_repeat;
    private Button btn_ok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        initView();
    }

    private void initView() {
        setTopTitle("设置密码");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        ed_old_password = (EditText) findViewById(R.id.ed_old_password);
        ed_password = (EditText) findViewById(R.id.ed_password);
        ed_password_repeat = (EditText) findViewById(R.id.ed_password_repeat);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_ok:
                if(localVerify(ed_old_password.getText().toString(),ed_password.getText().toString(),ed_password_repeat.getText().toString())){
                    // The screen stays open until the server accepts, so a refused change can be
                    // corrected and sent again.
                    taskUpdatePasswrod(AppConfig.getUser_2().getUserInfo().getId(), ed_password.getText().toString(),ed_old_password.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in this order: each field is non-empty, the new password is at least 6
     * characters, the repeat matches, and the new password differs from the old one. For example,
     * "abc12" entered twice stops at the length check because 5 < 6.
     */
    private boolean localVerify(String oldPwd,String pwd,String pwdReqeat){
        if (TextUtils.isEmpty(oldPwd)){
            AbToastUtil.showToast(getActivity(),"原密码不能为空...");
            return false;
        }
        if (TextUtils.isEmpty(pwd)){
            AbToastUtil.showToast(getActivity(),"新密码不能为空...");
            return false;
        }
        if (TextUtils.isEmpty(pwdReqeat)){
            AbToastUtil.showToast(getActivity(),"重复密码不能为空...");
            return false;
        }
        if (pwd.length()<6||pwdReqeat.length()<6){
            AbToastUtil.showToast(getActivity(),"新密码长度不能少于6位...");
            return false;
        }
        if (!pwd.equals(pwdReqeat)){
            AbToastUtil.showToast(getActivity(),"两次输入的密码必须一致");
            return false;
        }
        if (oldPwd.equals(pwd)){
            AbToastUtil.showToast(getActivity(),"原密码与新密码一致");
            return false;
        }
        return true;
    }

    private void taskUpdatePasswrod(String id, String newPwd, String oldPwd){
        // The id, the new password and the old password are handed to getRequestParams in that
        // order, along with the path.
        RequestServerManager.getInstance().handleMethod(this, null, null, false,
                Constant.getRootUrl() + "/vcm/user/updatePassword",
                RequestServerManager.getInstance().getRequestParams("/vcm/user/updatePassword", id, newPwd, oldPwd),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The screen closes before the toast, and the toast still uses this
                        // activity as its context.
                        getActivity().finish();
                        AbToastUtil.showToast(getActivity(),"密码修改成功...");
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        // errorMsg comes from the server callback and is shown unchanged.
                        AbToastUtil.showToast(getActivity(), errorMsg);
                    }
                });
    }
}
