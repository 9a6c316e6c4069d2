/*
 * Host screen for adding music: it shows a single TempAddMusicCard and stays subscribed on
 * EventBus. It closes itself when any MusicPath event arrives, such as the one
 * AddMusicFromLocalActivity posts when Done is pressed.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempAddMusicCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import de.greenrobot.event.EventBus;

public class AddMusicActivity extends GBaseActivity {

    private TextView textView_desc1;
    private CardView cardView;
    MaterialListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initTitle();
        initView();
        // Registration lets a MusicPath posted from another screen close this one.
        EventBus.getDefault().register(this);
    }

    private void initTitle() {
        setTopTitle("添加音乐");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);

    }

    private void initView() {
        // The title and back icon set here are the same ones initTitle has already set.
        setTopTitle("添加音乐");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        listview = (MaterialListView) findViewById(R.id.material_listview);
        TempAddMusicCard tempAddMusicCard = new TempAddMusicCard(this);
        listview.add(tempAddMusicCard);
        listview.setBackgroundResource(R.color.white);
    }

    /**
     * The MusicPath content is ignored; its arrival alone finishes the screen.
     */
    public void onEventMainThread(MusicPath music) {
        getActivity().finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
