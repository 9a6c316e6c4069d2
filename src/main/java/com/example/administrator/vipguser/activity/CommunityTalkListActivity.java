/*
 * Shows a comment-message list. The first load asks the server for new comment interactions. If
 * there are none, the title switches to the history title and the paged comment history is loaded
 * instead. Pull-to-refresh, load-more and each card's refresh button all go through
 * TaskGetCommentHisList, so after the first screen only history pages are fetched.
 * fillArrayInListView turns each result into cards, and its flags decide whether the list is
 * replaced or extended.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.community.CommunityNewTalk;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.TalkListItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;

import java.util.List;

public class CommunityTalkListActivity extends GBaseActivity implements SuperSwipeRefresh.OnLoadMoreListener,
        SuperSwipeRefresh.OnRefreshReceyerListener, View.OnClickListener {
    /**
     * Filled only through fillArrayInListView; history requests also pass it to
     * RequestServerManager alongside superSwipeRefresh.
     */
    private MaterialListView material_listview;
    /**
     * Supplies the page and page size for history requests and calls back into Refresh and
     * loadMore.
     */
    private SuperSwipeRefresh superSwipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_superswiperefresh_materiallistview);
        initTitle();
        initView();
        TaskGetGNewCommentList();
    }

    private void initTitle() {
        setTopTitle("评论消息");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
    }

    private void initView() {
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        superSwipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
        // Without this the loadMore callback would not be enabled, so no pages after the first
        // could be appended.
        superSwipeRefresh.setEnableLoadMore(true);
        superSwipeRefresh.setView(getActivity(), material_listview);
        superSwipeRefresh.setOnRefreshReceyerListener(this);
        superSwipeRefresh.setOnLoadMoreListener(this);
    }


    /**
     * isLoadmore false clears the list first, so the results replace it; true appends them. isNew
     * marks only the final card of a new-comments batch: with 3 new talks, only index 2 gets
     * setIsLast(true). History batches mark no card.
     */
    private void fillArrayInListView(List<CommunityNewTalk> communityNewTalks, boolean isLoadmore, boolean isNew) {
        if (!isLoadmore) {
            material_listview.clear();
        }
        for (int i = 0; i < communityNewTalks.size(); i++) {
            TalkListItemCard card = new TalkListItemCard(getActivity());
            if (isNew && i == communityNewTalks.size() - 1) {
                card.setIsLast(true);
            }
            card.setTalk(communityNewTalks.get(i));
            // Every card's refresh press reloads history from the first load state (isLoadMore
            // false), replacing whatever list is shown, including a new-comments list.
            card.setOnAddFreshUIPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card card) {
                    TaskGetCommentHisList(false);
                }
            });
            material_listview.add(card);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * 查询新的评论互动
     */
    private void TaskGetGNewCommentList() {
        // Unlike the history call, this passes null views, false for load-more and no paging
        // parameters, so it is a one-shot fetch.
        RequestServerManager.getInstance().handleMethod(this, null, null, false, Constant
                .getRootUrl() + "/vcm/vipActivityList/qNewCommentList", RequestServerManager
                .getInstance().getRequestParams("/vcm/vipActivityList/qNewCommentList"), BaseResponse
                .class, new ICallBackForRequestServer<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse result) {
                // The data is expected to be a JSON array. It is serialized back to a string so
                // fastjson can bind it to a typed list.
                JSONArray jsonArray = (JSONArray) result.getData();
                List<CommunityNewTalk> communityNewTalks = JSONArray.parseArray(jsonArray.toJSONString(), CommunityNewTalk
                        .class);
                // Both a null parse result and an empty array fall back to the history list.
                if (communityNewTalks == null || communityNewTalks.size() == 0) {

                    setTopTitle("历史消息");
                    TaskGetCommentHisList(false);
                } else {

                    fillArrayInListView(communityNewTalks, false, true);
                }
            }

            @Override
            public void onFail(int type, String errorMsg, String json) {
                // On failure only a toast is shown, and only when there is a message; the list is
                // left as it was.
                if (!TextUtils.isEmpty(errorMsg)) {
                    AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
                }
            }
        });
    }

    /**
     * 评论历时消息列表
     */
    private void TaskGetCommentHisList(final boolean isLoadMore) {
        // Page size and page number are read from superSwipeRefresh at call time, so the request
        // follows whatever paging state it holds.
        RequestServerManager.getInstance().handleMethod(this, material_listview, superSwipeRefresh, isLoadMore,
                Constant.getRootUrl() + "/vcm/vipActivityList/getCommentHisList", RequestServerManager.getInstance()
                        .getRequestParams("/vcm/vipActivityList/getCommentHisList", superSwipeRefresh
                                .getPageSize() + "", superSwipeRefresh.getPage() + ""), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse result) {
                        // Here the data is an object rather than an array. The TypeReference keeps
                        // the generic CommunityNewTalk type when unwrapping the rows field.
                        JSONObject jsonObject = (JSONObject) result.getData();
                        List<CommunityNewTalk> communityNewTalks = JSON.parseObject(jsonObject
                                .toString(), new TypeReference<DataIsRows<CommunityNewTalk>>() {
                        }).getRows();
                        fillArrayInListView(communityNewTalks, isLoadMore, false);
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
                        }
                    }
                });
    }


    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        TaskGetCommentHisList(true);
    }

    @Override
    public void Refresh(MaterialListView recyclerView) {
        TaskGetCommentHisList(false);
    }
}
