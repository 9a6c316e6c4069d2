/*
 * Shows one RegisterMainCard in a list view and closes on any NullResult event from the default
 * EventBus.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.login.RegisterMainCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

/**
 *注册第一子界面
 */
public class RegisterUserActivity extends GBaseActivity
{
    MaterialListView material_listview;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initView();
        EventBus.getDefault().register(this);
    }
    private void initView()
    {
        // The top bar is hidden; the layout is the shared list template also used by the
        // quick-register screens.
        getTopBar().setVisibility(View.GONE);
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        RegisterMainCard registerMainCard = new RegisterMainCard(this);
        material_listview.add(registerMainCard);
    }

    public void onEventMainThread(NullResult nullResult)
    {
        // No payload is read; the event only tells this screen to finish.
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the register call in onCreate; without it the bus would keep this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
