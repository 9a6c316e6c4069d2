/*
 * Shows one QuickRegisterZhangguiCard carrying the "name" and "id" intent extras, and finishes
 * when a NullResult event is posted.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.login.QuickRegisterZhangguiCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

//注册步骤-快速注册帐户
public class QuickRegisterZhangguiActivity extends GBaseActivity
{
    private MaterialListView material_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initView();
        // Registration comes last in onCreate and is undone in onDestroy, tying the subscription
        // to this activity's lifetime.
        EventBus.getDefault().register(this);
    }

    private void initView()
    {
        // An absent extra gives null, which is passed to the card as is.
        String name = getIntent().getStringExtra("name");
        String superId = getIntent().getStringExtra("id");
        getTopBar().setVisibility(View.GONE);
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        QuickRegisterZhangguiCard registerMainCard = new QuickRegisterZhangguiCard(this);
        registerMainCard.setName(name);
        registerMainCard.setSuperId(superId);
        material_listview.add(registerMainCard);
    }
    /**
     * Every registered screen with this handler reacts to the same NullResult, so one post can
     * close several of these screens together.
     */
    public void onEventMainThread(NullResult nullResult)
    {
        finish();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
