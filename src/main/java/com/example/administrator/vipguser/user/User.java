package com.example.administrator.vipguser.user;

import com.example.administrator.vipguser.beans.register.RegisterCounselor;

/**
 * The signed-in member and the counsellor bound to them; kept as JSON by AppConfig.
 */
public class User {
    private UserInfo userInfo = new UserInfo();
    private RegisterCounselor counselor;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RegisterCounselor getCounselor() {
        return counselor;
    }

    public void setCounselor(RegisterCounselor counselor) {
        this.counselor = counselor;
    }
}
