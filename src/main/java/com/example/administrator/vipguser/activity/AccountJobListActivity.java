/*
 * Lists one selectable card per entry in AppConfig.jobText, for AccountJobActivity's industry
 * choice. Each card takes its text, type and color resource from the same index of three parallel
 * arrays.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.AccountJobItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

public class AccountJobListActivity extends GBaseActivity implements View.OnClickListener {

    private MaterialListView material_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initView();
    }

    private void initView() {
        setTopTitle("选择行业");
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        // A 30-pixel top padding leaves a gap above the first card.
        material_listview.setPadding(0, 30, 0, 0);
        material_listview.setBackgroundColor(getResources().getColor(R.color.gray_silver3));
        // jobType and jobTypeResoure are read at the same index as jobText, so both must have at
        // least jobText.length entries; for example i=0 uses jobText[0], jobType[0] and
        // jobTypeResoure[0].
        for (int i = 0; i < AppConfig.jobText.length; i++) {

            AccountJobItemCard card = new AccountJobItemCard(getActivity());

            card.setResoure(AppConfig.jobTypeResoure[i]);
            card.setJob_text(AppConfig.jobText[i]);
            card.setJob_type(AppConfig.jobType[i]);
            material_listview.add(card);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
