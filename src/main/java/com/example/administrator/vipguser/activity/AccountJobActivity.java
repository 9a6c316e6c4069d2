/*
 * Edits the user's industry and position. If the cached user already has an industry, the row is
 * filled from it and AppConfig.getAccountJobStyle supplies the type badge. Tapping the row opens
 * AccountJobListActivity; the chosen industry arrives as an AccountJobItemCard event and fills the
 * same row. Done requires both values, writes them into the cached user, starts TaskUserInfoUpload
 * with only those two fields and closes the screen.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.AccountJobstyle;
import com.example.administrator.vipguser.recycleView.cardModel.community.AccountJobItemCard;

import de.greenrobot.event.EventBus;

public class AccountJobActivity extends GBaseActivity implements View.OnClickListener {


    private RelativeLayout rl_job;
    private TextView tv_job, tv_job_type;
    private EditText ed_job;
    private LinearLayout ll_check_job;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_account_job);
        initView();
        // Registered so the AccountJobItemCard selected in the list screen can update this screen
        // while it is still open.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        setTopTitle("职业");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        setRightText(View.VISIBLE, "完成");
        setRightTextColor(getResources().getColor(R.color.blue_light));
        ll_check_job = (LinearLayout) findViewById(R.id.ll_check_job);
        tv_job = (TextView) findViewById(R.id.tv_job);
        ed_job = (EditText) findViewById(R.id.ed_job);
        ll_check_job.setOnClickListener(this);
        rl_job = (RelativeLayout) findViewById(R.id.rl_job);
        tv_job_type = (TextView) findViewById(R.id.tv_job_type);
        // The industry row stays hidden until an industry exists, either in the cached user or
        // from a list selection.
        if(!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getIndustry())){
            rl_job.setVisibility(View.VISIBLE);
            tv_job.setText(AppConfig.getUser_2().getUserInfo().getIndustry());
            ed_job.setText(AppConfig.getUser_2().getUserInfo().getPostion());
            AccountJobstyle accountJobstyle = AppConfig.getAccountJobStyle(AppConfig.getUser_2().getUserInfo().getIndustry());
            // The badge text and color both come from the style that matches the saved industry
            // name.
            tv_job_type.setText(accountJobstyle.getJobType());
            tv_job_type.setBackgroundColor(getResources().getColor(accountJobstyle.getResoure()));
        }
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        // Both the chosen industry and the typed position must be non-empty; tv_job stays empty
        // until an industry has been saved or picked.
        if (!TextUtils.isEmpty(ed_job.getText().toString() ) && !TextUtils.isEmpty(tv_job.getText().toString())) {
            // The cached user is changed before the request is sent; on success TaskUserInfoUpload
            // sets the same two values again.
            AppConfig.getUser_2().getUserInfo().setIndustry(tv_job.getText().toString());
            AppConfig.getUser_2().getUserInfo().setPostion(ed_job.getText().toString());
            // Empty strings for name, gender, comefrom, birthday and emotion keep them out of the
            // request, so only userId, industry and postion are sent.
            AccountCenterActivity.TaskUserInfoUpload(AppConfig.getUser_2().getUserInfo().getId(),"","","","", tv_job.getText().toString(), ed_job.getText().toString(),"");
            // The screen closes at once, without waiting for the server reply.
            finish();
        } else {
            AppConfig.showToast(getActivity(), "数据不能为空~！");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_check_job:
                Intent intent = new Intent(getActivity(), AccountJobListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reveals the row and copies the selected card's industry, type and color resource into it.
     */
    public void onEventMainThread(AccountJobItemCard card) {
        rl_job.setVisibility(View.VISIBLE);
        tv_job.setText(card.getJob_text());
        tv_job_type.setText(card.getJob_type());
        tv_job_type.setBackgroundColor(getResources().getColor(card.getResoure()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
