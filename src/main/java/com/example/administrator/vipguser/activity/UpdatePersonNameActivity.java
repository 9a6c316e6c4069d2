/*
 * Edits the user's display name. The field is filled from the "personalName" extra and capped to
 * the "MaxProductNum" extra when that value is positive, and the clear icon empties the field.
 * "完成" compares the text with the stored name: it closes with a toast if nothing changed, or
 * uploads the new name through AccountCenterActivity.TaskUserInfoUpload and closes. EventBus
 * registration lasts from onCreate to onDestroy.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

/**
 * 修改名字
 */
public class UpdatePersonNameActivity extends GBaseActivity {
    private String name;
    private ImageView iv_clear;
    private EditText ed_name;
    private int maxLength;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        initTitle();
        initView();
        EventBus.getDefault().register(this);
    }

    private void initTitle() {
        setTopTitle("名字");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        setRightText(View.VISIBLE,"完成");
        setRightTextColor(getResources().getColor(R.color.blue_light));
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        // An unchanged name closes without uploading; an empty field matches neither branch, so
        // the screen stays open.
        if(ed_name.getText().toString().equals(AppConfig.getUser_2().getUserInfo().getName())){
            AppConfig.showToast(getActivity(), "名字沒有改動");
            getActivity().finish();
        }else if(!TextUtils.isEmpty(ed_name.getText().toString())){
            // Only the name is passed; every other profile argument is an empty string.
            AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(),ed_name.getText().toString(),"","","","","","");
            getActivity().finish();
        }
    }

    private void initView() {
        name = getIntent().getStringExtra("personalName");
        // maxLength starts at 0, so this adds up to the extra; a value of 10 limits the name to 10
        // characters, and 0 or less adds no filter.
        maxLength +=getIntent().getIntExtra("MaxProductNum",0);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_name.setText(name);
        if(maxLength>0){
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            ed_name.setFilters(filters);
        }
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        // Taps reach onClick below, which empties the field.
        iv_clear.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_clear:
                ed_name.setText("");
                break;
            default:

                break;
        }
    }

    /**
     * Gives the registered subscriber an event method so that EventBus accepts the register call.
     */
    public void onEventMainThread(NullResult result) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
