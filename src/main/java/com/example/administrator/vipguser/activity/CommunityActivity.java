/*
 * Runs the community screen: two tabs that swap list fragments inside framelayout_comunity, a row
 * of shortcut buttons, and a badge that shows when the server reports new comments. onCreate hides
 * the shared top bar, binds the views and click handlers, and commits the first list fragment at
 * once. It then asks the server for the new-comment count and registers with EventBus. A tab click
 * sets currentTabIndex and calls showTargetFragment, which restyles both tab labels, hides every
 * fragment that exists and shows the chosen one, creating it on first use through
 * getTargetFragment. An UpdateUi event that flags new comments runs the count request again.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.fragment.CommunityListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.events.UpdateUi;

import de.greenrobot.event.EventBus;

public class CommunityActivity extends GBaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_back;
    private FrameLayout framelayout_comunity;
    private TextView tv_left;
    private TextView tv_right;
    private TextView tv_order;
    private TextView tv_new_noity;
    private ImageView ic_create;
    private TextView tv_right_text;
    private TextView tv_account;


    /**
     * Starts at 0, which matches neither tab constant. The first click on either tab therefore
     * passes the guard in onClick and runs showTargetFragment, even though fragment_you is already
     * on screen. Until that first switch, setFashionTextState has not styled the tab labels.
     */
    private int currentTabIndex= 0;

    /**
     * Set in initFragment. getTargetFragment can also create it if it is null.
     */
    private CommunityListFragment fragment_you;
    /**
     * Stays null until the right tab is chosen for the first time, so every use of it checks for
     * null.
     */
    private CommunityListFragment fragment_me;


    /**
     * Tab ids. They are passed to the CommunityListFragment constructor and stored in
     * currentTabIndex: INDEX_you goes with tv_left and INDEX_me with tv_right.
     */
    public static final int INDEX_you = 1;
    public static final int INDEX_me = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because findViewById looks the views up in it.
        setContentViewFor720_1280(R.layout.activity_comunity);
        initTitle();
        getIntentDate();
        initView();
        initFragment();
        // Runs after initView, because its success callback writes to tv_new_noity.
        TaskGetCountNewComment();

        // Registers after the views are bound, since an UpdateUi event leads to the count request
        // that updates the badge.
        EventBus.getDefault().register(this);
    }

    private void getIntentDate() {

    }

    private void initTitle() {
        // The layout draws its own title row (tv_title_tab), so the shared top bar is hidden.
        getTopBar().setVisibility(View.GONE);

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title_tab);
        tv_new_noity = (TextView) findViewById(R.id.tv_new_noity);
        tv_right_text = (TextView) findViewById(R.id.tv_right_text);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        framelayout_comunity = (FrameLayout) findViewById(R.id.framelayout_comunity);
        tv_order = (TextView) findViewById(R.id.tv_order);
        ic_create = (ImageView) findViewById(R.id.ic_create);
        tv_account = (TextView) findViewById(R.id.tv_account);

        iv_back.setOnClickListener(this);
        tv_right_text.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        ic_create.setOnClickListener(this);
        tv_account.setOnClickListener(this);

        // Builds the title from the logged-in user's name plus a fixed suffix.
        // AppConfig.getUser_2() and its user info must be non-null here.
        tv_title.setText("" + AppConfig.getUser_2().getUserInfo().getName() + "的世界");
    }

    private void initFragment() {


        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Fragments restored after a recreation are dropped at once, as the fields and tab that
        // pointed to them are gone.
        for (Fragment restored : supportFragmentManager.getFragments())
            fragmentTransaction.remove(restored);

        // Only the first tab's list is built up front. fragment_me waits until getTargetFragment
        // needs it.
        fragment_you = new CommunityListFragment(INDEX_you);
        fragmentTransaction.add(R.id.framelayout_comunity, fragment_you);

        // commitNow applies the remove and add before onCreate goes on, so fragment_you is
        // attached before any later showTargetFragment transaction hides it.
        fragmentTransaction.commitNow();
    }


    //根据index显示相应Fragment
    private void showTargetFragment() {
        //设置各个name的背景

        setFashionTextState(currentTabIndex);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        // Hiding every existing fragment and then showing one leaves exactly one list visible.
        if (fragment_you != null) {
            fragmentTransaction.hide(fragment_you);
        }
        if (fragment_me != null) {
            fragmentTransaction.hide(fragment_me);
        }
        // getTargetFragment may add a new fragment to this same transaction, so the add and the
        // show are committed together.
        fragmentTransaction.show(getTargetFragment(currentTabIndex, fragmentTransaction));


        // commit is asynchronous: the switch is applied on a later main-thread pass, not before
        // this method returns.
        fragmentTransaction.commit();
    }

    /**
     * Returns the fragment for index, creating it and adding it to the given transaction on first
     * use. For an index that is neither constant it returns null, so callers set currentTabIndex
     * to a constant first.
     */
    private Fragment getTargetFragment(int index, FragmentTransaction fragmentTransaction) {
        Fragment targetFragment = null;
        switch (index) {
            case INDEX_you:
                if (fragment_you == null) {
                    fragment_you = new CommunityListFragment(INDEX_you);
                    fragmentTransaction.add(R.id.framelayout_comunity, fragment_you);
                }
                targetFragment = fragment_you;
                break;
            case INDEX_me:
                if (fragment_me == null) {
                    fragment_me = new CommunityListFragment(INDEX_me);
                    fragmentTransaction.add(R.id.framelayout_comunity, fragment_me);
                }
                targetFragment = fragment_me;
                break;
        }
        return targetFragment;
    }


    /**
     * EventBus delivers onEventMainThread on the main thread for each posted UpdateUi. Only events
     * that flag new comments trigger a fresh count request.
     */
    public void onEventMainThread(UpdateUi updateUi) {
        // 帖子,评论有新的消息
        if (updateUi.isUpdateNewComment()) {
            TaskGetCountNewComment();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. The switch then handles only the ids
        // registered in initView.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                doClickLeftImg();
                break;
            case R.id.tv_left:


                // The guard skips a new transaction when the tab is already selected.
                if (currentTabIndex != INDEX_you) {
                    currentTabIndex = INDEX_you;
                    showTargetFragment();
                }

                break;
            case R.id.tv_right:

                if (currentTabIndex != INDEX_me) {
                    currentTabIndex = INDEX_me;
                    showTargetFragment();
                }

                break;

            case R.id.tv_order:
                gotoActivity(MyOrderActivity.class, null);
                break;
            case R.id.ic_create:

                gotoActivity(CreateActModeActivity_new.class, null);


                break;
            case R.id.tv_account:
                gotoActivity(AccountCenterActivity.class, null);

                break;
            case R.id.tv_right_text:
                //设置消息为已读
                tv_new_noity.setVisibility(View.GONE);
                gotoActivity(CommunityTalkListActivity.class, null);
                break;

        }
    }

    /**
     * First resets both tabs to a transparent background and black text, then gives only the
     * selected one white text and its rounded black background. Any other index leaves both tabs
     * plain.
     */
    private void setFashionTextState(int index) {


        tv_left.setBackgroundResource(R.color.transparent);
        tv_right.setBackgroundResource(R.color.transparent);
        int colorBlack = getResources().getColor(R.color.black);
        int colorWhite = getResources().getColor(R.color.white);
        tv_left.setTextColor(colorBlack);
        tv_right.setTextColor(colorBlack);
        switch (index) {
            case INDEX_you:
                tv_left.setTextColor(colorWhite);
                tv_left.setBackgroundResource(R.drawable.layer_list_left_black_corner);
                break;

            case INDEX_me:
                tv_right.setTextColor(colorWhite);
                tv_right.setBackgroundResource(R.drawable.layer_list_right_black_corner);
                break;

        }

    }


    private void TaskGetCountNewComment() {
        // Requests the new-comment count. Only the path is passed to getRequestParams, and the
        // result is read from the response's data object.
        RequestServerManager.getInstance().handleMethod(this, null, null, false,
                Constant.getRootUrl() + "/vcm/vipActivityList/countNewComment",
                RequestServerManager.getInstance().getRequestParams("/vcm/vipActivityList/countNewComment"), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {

                        JSONObject data = (JSONObject) baseResponse.getData();

                        // Reads the "count" field of data. For example, count 3 shows the badge
                        // and count 0 hides it.
                        int count = data.getInteger("count");

                        if (count > 0 ) {
                            tv_new_noity.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE keeps the badge's space in the layout, unlike the GONE
                            // used when the message list is opened.
                            tv_new_noity.setVisibility(View.INVISIBLE);

                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, String errorUrl) {

                        // Failures with an empty message show no toast.
                        if (!TextUtils.isEmpty(errorMessage))
                            AppConfig.showToast(getActivity(), "onFail:" + errorMessage);
                    }
                });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(getActivity());
    }
}
