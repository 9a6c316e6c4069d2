/*
 * Shows the user's order screen: a header with an avatar and three server counts, and a content
 * area holding one of two MyOrderListFragment tabs, bought and liked. onCreate sets the title,
 * adds the buy fragment, binds the views, registers on EventBus and requests the counts. Tapping a
 * header sets currentTabIndex and calls showTargetFragment, which restyles the headers and swaps
 * fragments, creating the like fragment the first time it is needed. The counts are requested
 * again whenever a NullResult event arrives.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.fragment.MyOrderListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

import de.greenrobot.event.EventBus;

import com.loopj.android.http.RequestParams;

public class MyOrderActivity extends GBaseActivity implements View.OnClickListener {
    /**
     * These ids are passed to MyOrderListFragment, and currentTabIndex takes one of them once a
     * header is tapped.
     */
    public static final int INDEX_buy = 1;
    public static final int INDEX_like = 2;

    private CircleImageView iv_head;
    private LinearLayout ll_buy, ll_like, ll_total_amount;//购买,喜欢,共消费
    private TextView tv_buy_num, tv_buy;//购买
    private ImageView iv_triangle_buy;//购买下面三角
    private TextView tv_like_num, tv_like;//喜欢
    private ImageView iv_triangle_like;//喜欢下面三角
    private TextView tv_consume_num, tv_consume;//共消费
    private FrameLayout frameLayout_content;
    // Fragments
    private MyOrderListFragment fragment_buy; // 购买
    private MyOrderListFragment fragment_like; // 喜欢
    /**
     * Starts at 0, which matches neither tab, so the first tap on either header runs
     * showTargetFragment. Until then setFashionTextState has not styled any header as selected.
     */
    private int currentTabIndex = 0; // 当前选择的是tab 0

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_myorder);

        setTopTitle("订单");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);

        initFragment();
        initView();

        EventBus.getDefault().register(this);

        taskGetMyConsumerPersonInfo();
    }

    private void initView() {
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
        tv_buy_num = (TextView) findViewById(R.id.tv_buy_num);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        iv_triangle_buy = (ImageView) findViewById(R.id.iv_triangle_buy);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        tv_like = (TextView) findViewById(R.id.tv_like);
        iv_triangle_like = (ImageView) findViewById(R.id.iv_triangle_like);
        ll_total_amount = (LinearLayout) findViewById(R.id.ll_total_amount);
        tv_consume_num = (TextView) findViewById(R.id.tv_consume_num);
        tv_consume = (TextView) findViewById(R.id.tv_consume);
        frameLayout_content = (FrameLayout) findViewById(R.id.frameLayout_content);

        // The avatar comes from the locally stored user, not from the counts request.
        AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getUserInfo().getHeadImg(), iv_head, ImageUtil.OptionsNormal());

        ll_like.setOnClickListener(this);
        ll_buy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_like:
                // Tapping the tab that is already shown does nothing.
                if (currentTabIndex != INDEX_like) {
                    // 当前喜欢
                    currentTabIndex = INDEX_like;
                    showTargetFragment();
                }
                break;
            case R.id.ll_buy:
                if (currentTabIndex != INDEX_buy) {
                    // 当前购买
                    currentTabIndex = INDEX_buy;
                    showTargetFragment();
                }
                break;
        }
    }

    /**
     * Only the buy fragment is created up front. The like fragment is created on its first
     * selection in getTargetFragment. Fragments restored after a recreation are dropped, as the
     * fields and tab that pointed to them are gone; at once, before they make their views and load.
     */
    private void initFragment() {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager()
                .beginTransaction();
        for (Fragment restored : getSupportFragmentManager().getFragments())
            fragmentTransaction.remove(restored);
        // 初始化首页fragment
        fragment_buy = new MyOrderListFragment(INDEX_buy);
        fragmentTransaction.add(R.id.frameLayout_content, fragment_buy);
        fragmentTransaction.commitNow();
    }

    // 显示某一个fragment
    private void showTargetFragment() {
        setFashionTextState(currentTabIndex);
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        if (fragment_buy != null)
            ft.hide(fragment_buy);
        if (fragment_like != null)
            ft.hide(fragment_like);
        ft.show(getTargetFragment(currentTabIndex, ft));//  调用，显示当前index的Fragment
        ft.commit();
    }

    // 获取具体的某一个fragment
    private Fragment getTargetFragment(int index, FragmentTransaction ft) {
        Fragment fragment = null;
        switch (index) {
            case INDEX_buy:
                // 如果fragment_buy为空，则create一个并添加到界面上
                if (fragment_buy == null) {
                    fragment_buy = new MyOrderListFragment(INDEX_buy);
                    ft.add(R.id.frameLayout_content, fragment_buy);
                }
                fragment = fragment_buy;
                break;
            case INDEX_like:
                // 如果fragment_like为空，则create一个并添加到界面上
                if (fragment_like == null) {
                    fragment_like = new MyOrderListFragment(INDEX_like);
                    ft.add(R.id.frameLayout_content, fragment_like);
                }
                fragment = fragment_like;
                break;
        }
        return fragment;
    }

    // 设置按钮的文字和背景状态
    private void setFashionTextState(int index) {
        tv_buy.setBackgroundResource(R.color.transparent);
        tv_like.setBackgroundResource(R.color.transparent);
        int colorSelected = getResources().getColor(R.color.black);
        int colorUnselected = getResources().getColor(R.color.gray_silver5);
        tv_buy.setTextColor(colorUnselected);
        tv_like.setTextColor(colorUnselected);
        iv_triangle_buy.setVisibility(View.INVISIBLE);
        iv_triangle_like.setVisibility(View.INVISIBLE);
        switch (index) {
            case INDEX_buy:
                tv_buy.setTextColor(colorSelected);
                iv_triangle_buy.setVisibility(View.VISIBLE);
                break;
            case INDEX_like:
                tv_like.setTextColor(colorSelected);
                iv_triangle_like.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Loads the three header counts. No list or swipe view is involved, so null is passed for both
     * and isMore is false.
     */
    private void taskGetMyConsumerPersonInfo() {
        RequestParams fieldsMap = RequestServerManager.getInstance().getRequestParams("/vcm/consumerPersonInfo/getMyConsumerPersonInfo");
        RequestServerManager.getInstance().handleMethod(MyOrderActivity.this, null, null, false, Constant.getRootUrl() + "/vcm/consumerPersonInfo/getMyConsumerPersonInfo", fieldsMap
                , BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse bean) {
                        // The data object is read for countOrders, countAttention and
                        // countConsumption, and each is shown as text in its header column.
                        JSONObject object = (JSONObject) bean.getData();
                        tv_buy_num.setText(object.getString("countOrders"));
                        tv_like_num.setText(object.getString("countAttention"));
                        tv_consume_num.setText(object.getString("countConsumption"));
                    }

                    @Override
                    public void onFail(int errorType, String errorMsg, String errorCode) {
                        // The server message is shown in a toast with no emptiness check.
                        AbToastUtil.showToast(getActivity(), errorMsg);

                    }
                });
    }

    /**
     * Any NullResult posted while this screen is registered requests the counts again.
     * PhotoFromGmallActivity posts one after every check toggle.
     */
    public void onEventMainThread(NullResult bean) {
        taskGetMyConsumerPersonInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it EventBus would keep delivering
        // NullResult to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
