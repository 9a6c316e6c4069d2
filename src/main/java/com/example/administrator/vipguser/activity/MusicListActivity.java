/*
 * Lets the user pick one song from a paged list of one music type, loaded from the server, and
 * posts the chosen MusicPath on EventBus. The type arrives as an intent extra, and its id filters
 * every request TaskGetMusicListByType makes for the first load, pull-to-refresh and load-more.
 * The success callback either replaces the cards or appends to them. A card event marks that card
 * as the only selected one and keeps its MusicPath. The done text in the title bar posts the pick
 * and closes, and each way out releases a playing preview.
 */
package com.example.administrator.vipguser.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.beans.music.MusicSmallTypeFromNet;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempMusicListItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.MediaPlayUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.loopj.android.http.RequestParams;

public class MusicListActivity extends GBaseActivity implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener {
    private MaterialListView material_listview;
    private SuperSwipeRefresh swipeRefresh;
    private MusicSmallTypeFromNet musicSmallTypeFromNet;
    /**
     * Replaced by the rows of each successful response, so it holds only the latest page.
     */
    List<MusicPath> musicPaths = new ArrayList<>();
    /**
     * Every card created is also kept here so the selection handler can clear all selectors,
     * including those on cards from earlier pages.
     */
    List<TempMusicListItemCard> itemCards = new ArrayList<>();
    /**
     * The current pick, or null when none is chosen; while it is null the done text shows a prompt
     * instead of closing.
     */
    private MusicPath musicPath;
    private String type_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_music_list);
        initTitle();
        EventBus.getDefault().register(this);
        initView();
        // Must run after initView, which sets musicSmallTypeFromNet and swipeRefresh. This call
        // shows the loading dialog and, with isMore false, fills an empty list.
        TaskGetMusicListByType(swipeRefresh.getPage() + "", swipeRefresh.getPageSize() + "", musicSmallTypeFromNet.getId(), true, false);
    }

    private void initView()
    {
        musicPath = null;
        // The extra must be present: its type name replaces the blank title set by initTitle, and
        // its id is sent with every page request.
        musicSmallTypeFromNet = (MusicSmallTypeFromNet) getIntent().getSerializableExtra("MusicSmallTypeFromNet");
        setTopTitle(musicSmallTypeFromNet.getMusicType());
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        swipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
        swipeRefresh.setView(getActivity(), material_listview);
        swipeRefresh.setEnableLoadMore(true);
        swipeRefresh.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshReceyerListener(this);
    }


    /**
     * With isMore false the list is emptied and the pick dropped, since the selected card is gone.
     * One card per row is then added in response order. An empty page adds nothing, so a refresh
     * that returns no rows leaves the list blank.
     */
    private void fillArrayInListView(List<MusicPath> musicPaths, boolean isMore)
    {
        if (!isMore)
        {
            material_listview.clear();
            musicPath = null;
        }

        for (int i = 0; i < musicPaths.size(); i++)
        {
            TempMusicListItemCard itemCard = new TempMusicListItemCard(getActivity());
            itemCard.setMusicPath(musicPaths.get(i));
            itemCards.add(itemCard);
            material_listview.add(itemCard);
        }
    }

    /**
     * Every kept card is unselected before this one is selected, so at most one card shows as
     * chosen, and its MusicPath becomes the pick. notifyDataSetChanged redraws all rows so old
     * highlights disappear.
     */
    public void onEventMainThread(TempMusicListItemCard itemCard)
    {
        for (int i = 0; i < itemCards.size(); i++)
        {
            itemCards.get(i).setSelector(false);
        }
        itemCard.setSelector(true);
        musicPath = itemCard.getMusicPath();
        material_listview.getAdapter().notifyDataSetChanged();
    }

    public void onEventMainThread(NullResult nullResult)
    {

    }

    private void initTitle()
    {
        setTopTitle("");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        setRightText(View.VISIBLE, "完成");
        setRightTextColor(Color.parseColor("#00b4FF"));
    }


    @Override
    public void doClickRightText()
    {
        super.doClickRightText();
        // The screen only closes once a song has been picked, releasing any preview still playing;
        // otherwise a prompt is shown and it stays open.
        if (musicPath != null)
        {
            if (MediaPlayUtil.isPlaying(this))
            {
                MediaPlayUtil.releaseMusic();
            }
            // Any EventBus subscriber for MusicPath receives the pick. PhotoFromGmallActivity also
            // handles that type but acts only when isPhoto() is true.
            EventBus.getDefault().post(musicPath);
            getActivity().finish();
        } else
        {
            AppConfig.showToast(getActivity(), "请选择音乐");
        }
    }


    private void TaskGetMusicListByType(String page, String rows, String musicType, boolean isShowProgressBar, final boolean isMore)
    {
        if (isShowProgressBar)
        {
            showLoadingDialog();
        }
        // The same path builds the parameters and ends the URL. page and rows are the swipe view's
        // counters turned into decimal strings.
        RequestParams fieldsMap = RequestServerManager.getInstance().getRequestParams("/vcm/attachStock/pagingMusicsByType", page, rows, musicType);
        RequestServerManager.getInstance().handleMethod(this, material_listview, swipeRefresh, isMore, Constant.getRootUrl() + "/vcm/attachStock/pagingMusicsByType", fieldsMap, BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse bean)
            {
                // data is read as a JSON object, written back to text and parsed into
                // DataIsRows<MusicPath>. Its rows list goes to fillArrayInListView with the isMore
                // flag captured from the call.
                JSONObject object = (JSONObject) bean.getData();
                musicPaths = JSON.parseObject(object.toJSONString(), new TypeReference<DataIsRows<MusicPath>>()
                {
                }).getRows();
                fillArrayInListView(musicPaths, isMore);
            }

            @Override
            public void onFail(int errorType, String errorMsg, String errorCode)
            {
                if (!TextUtils.isEmpty(errorMsg))
                {
                    AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
                }
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // However the screen was left (the top bar's back arrow too), a preview still playing ends.
        if (MediaPlayUtil.isPlaying(this))
        {
            MediaPlayUtil.releaseMusic();
        }
    }

    @Override
    public void Refresh(MaterialListView mListView)
    {
        // Reloads without the dialog and with isMore false, so the list is rebuilt. The refresh
        // indicator is stopped right after the call rather than in the callback.
        TaskGetMusicListByType(swipeRefresh.getPage() + "", swipeRefresh.getPageSize() + "", musicSmallTypeFromNet.getId(), false, false);
        swipeRefresh.setRefreshing(false);

    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition)
    {
        // Same request with isMore true, so the returned rows are appended below the existing
        // cards.
        TaskGetMusicListByType(swipeRefresh.getPage() + "", swipeRefresh.getPageSize() + "", musicSmallTypeFromNet.getId(), false, true);
        swipeRefresh.setLoadMoreFinish();
    }


    @Override
    public void onBackPressed()
    {
        // The back key releases a playing preview and closes without posting a pick, even if one
        // was selected.
        if (MediaPlayUtil.isPlaying(this))
        {
            MediaPlayUtil.releaseMusic();
        }
        super.onBackPressed();
    }
}
