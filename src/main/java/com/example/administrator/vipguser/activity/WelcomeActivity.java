/*
 * Splash screen that shows the welcome image, waits one second on a background thread, then opens
 * either the chat screen for the saved user's group or the login screen, and finishes itself.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

//欢迎页面
public class WelcomeActivity extends GBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getTopBar().setVisibility(View.GONE);
        ImageView imageView = (ImageView) findViewById(R.id.imageview_welcome);
        imageView.setImageResource(R.drawable.welcome);
        // The one-second wait runs off the UI thread, so the welcome image can draw in the
        // meantime.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    // The user counts as logged in only when the stored user has a counselor and a
                    // non-empty user info id. ChatActivity then gets the user's QunId under
                    // TagtoChatUsername.
                    if (AppConfig.getUser_2().getCounselor() != null&&!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getId())) {
                        Intent intent=new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra(ChatActivity.TagtoChatUsername,AppConfig.getUser_2().getUserInfo().getQunId());
                        startActivity(intent);

                    } else {
                        startActivity(new Intent(WelcomeActivity.this,LoginVipUserActivity.class));
                    }
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Registers the app with the WeChat SDK under the given app id string.
     */
    private void regisWeiXin() {
        WXAPIFactory.createWXAPI(getActivity(), null).registerApp("YOUR_WX_APP_ID");

    }
}
