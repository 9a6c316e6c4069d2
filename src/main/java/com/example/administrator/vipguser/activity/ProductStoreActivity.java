/*
 * Builds the product store screen from a single request made at creation: a header card with the
 * returned top image, one item card for every child of every parent group, then a footer card.
 * Item text colors cycle through five colors by parent group. A full-screen background view shows
 * on a user's first visit each day, hides after one second, and the visit time is saved under a
 * per-user key; later visits that day hide it at once.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.ProductStore.StoreChild;
import com.example.administrator.vipguser.beans.ProductStore.StoreParent;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.StoreFooterCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.StoreHeaderCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.StoreItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.util.DateUtil;

import java.util.List;

/**
 * 商品库
 */
public class ProductStoreActivity extends GBaseActivity implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener, View.OnClickListener
{
    private TextView tv_title;
    private ImageView iv_back;
    private MaterialListView material_listview;
    StoreHeaderCard card_head;
    /**
     * Indexed by parent group modulo 5, so the five colors repeat every fifth group.
     */
    private int[] resoureArray = {R.color.gray_silver5, R.color.red_light, R.color.black, R.color.blue_light, R.color.bg_zise};
    private View view_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_product_store);
        getTopBar().setVisibility(View.GONE);
        // initView must run before initBackground, which uses the view_bg it finds.
        initView();
        initBackground();
        TaskGetsceneForMall();
    }

    /**
     * 每天首次进入时显示引导背景，1秒后隐藏并记录日期
     */
    private void initBackground()
    {
        // The key is the user id with "todayDate" appended; the value is written with
        // dateFormatYMDHMS, the same format passed to DateUtil.isToday, so the two must keep
        // matching.
        String date = AbSharedUtil.getString(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "todayDate");
        if (!TextUtils.isEmpty(date) && DateUtil.isToday(date,DateUtil.dateFormatYMDHMS))
        {
            view_bg.setVisibility(View.GONE);
        }
        else
        {
            view_bg.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The date is saved only when this runnable fires, after the guide has been
                    // shown for 1000 ms.
                    view_bg.setVisibility(View.GONE);
                    String stringByFormat = DateUtil.getStringByFormat(System.currentTimeMillis(), DateUtil.dateFormatYMDHMS);
                    AbSharedUtil.putString(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "todayDate", stringByFormat);
                }
            }, 1000);

        }

    }

    private void initView()
    {
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        view_bg = findViewById(R.id.view_bg);
        iv_back.setOnClickListener(this);
    }

    /**
     * Adds to whatever the list already holds without clearing it. Children of one parent share a
     * color chosen by i, not j: with seven parents, parents 0 and 5 get gray_silver5, 1 and 6 get
     * red_light. An empty parent list still yields header and footer.
     */
    private void fillArrayInListView(List<StoreParent> storeParents, String topImg)
    {
        card_head = new StoreHeaderCard(getActivity());
        card_head.setImagePath(topImg);
        material_listview.add(card_head);
        for (int i = 0; i < storeParents.size(); i++)
        {
            for (int j = 0; j < storeParents.get(i).getChildrens().size(); j++)
            {
                StoreItemCard card = new StoreItemCard(getActivity());
                card.setTextColor(resoureArray[i % 5]);  //设置按颜色数组中的值设置颜色依次循环
                card.setChild(storeParents.get(i).getChildrens().get(j));
                material_listview.add(card);
            }

        }
        StoreFooterCard card_foot = new StoreFooterCard(getActivity());
        material_listview.add(card_foot);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.iv_back:
                doClickLeftImg();
                break;

        }
    }

    /**
     * 加载商品库
     */
    private void TaskGetsceneForMall()
    {

        // Passes null for the list view and swipe container and false for load-more, as this
        // screen has no paging; the path is given bare for the params and prefixed with the root
        // URL as the address.
        RequestServerManager.getInstance().handleMethod(this, null,null, false, Constant.getRootUrl() + "/vcm/scene/sceneForMall", RequestServerManager.getInstance().getRequestParams("/vcm/scene/sceneForMall"), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>()
        {
            @Override
            public void onSuccess(BaseResponse result)
            {
                JSONObject jsonObject = (JSONObject) result.getData();
                // The data must hold a "childrens" array of parent groups and a "topImg" string;
                // the array is re-serialized and parsed into StoreParent objects.
                JSONArray array = jsonObject.getJSONArray("childrens");
                String topImg = jsonObject.getString("topImg");
                List<StoreParent> list = JSONArray.parseArray(array.toJSONString(), StoreParent.class);

                fillArrayInListView(list, topImg);
            }

            @Override
            public void onFail(int type, String errorMsg, String json)
            {
                // Every failure shows a toast; a null message appears as "onFail--null".
                AppConfig.showToast(getActivity(), "onFail--" + errorMsg);
            }
        });
    }


    /**
     * Left empty: the store list loads once in onCreate and has no refresh or paging path here.
     */
    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition)
    {

    }

    @Override
    public void Refresh(MaterialListView recyclerView)
    {

    }
}
