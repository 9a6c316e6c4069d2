/*
 * Builds the login screen from a list with one login card and no top bar. It registers with
 * EventBus so that the success event from that card can close it, and it unregisters when
 * destroyed.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.login.LoginMainCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

/**
 * 登录界面: one LoginMainCard, whose view logs in and leads to registration.
 */
public class LoginVipUserActivity extends GBaseActivity {
    MaterialListView material_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        // Hidden after setContentView, since the bar only exists in the view tree from then on.
        getTopBar().setVisibility(View.GONE);
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        material_listview.add(new LoginMainCard(this));
        // A login that succeeds posts NullResult, which closes this screen.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls a method with this name on the main thread for each posted NullResult while
     * this screen is registered.
     */
    public void onEventMainThread(NullResult nullResult) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep the destroyed screen and still deliver events to it.
        EventBus.getDefault().unregister(this);
    }
}
