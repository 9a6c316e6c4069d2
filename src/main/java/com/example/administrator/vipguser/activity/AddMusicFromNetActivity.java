/*
 * Shows the server's music library as a card list, fetched once when the screen is created.
 * onCreate registers with EventBus, looks up the list view and then sends the request. A
 * successful response is parsed into MusicTitleTypeFromNet groups, and fillArrayInListView turns
 * each group into a title card followed by one item card per entry. Receiving a MusicPath event on
 * EventBus closes the screen, and onDestroy removes the registration.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.beans.music.MusicTitleTypeFromNet;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempAddMusicFromNetHeaderCard;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempAddMusicFromNetItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempAddMusicFromNetTitleCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddMusicFromNetActivity extends GBaseActivity {
    private MaterialListView material_listview;
    /**
     * Replaced wholesale by the parsed response in onSuccess; the initial empty list only matters
     * before the first reply.
     */
    private List<MusicTitleTypeFromNet> musicTitleTypeFromNets = new ArrayList<>();
    private List<TempAddMusicFromNetItemCard> itemCard = new ArrayList<>();
    private TempAddMusicFromNetHeaderCard card_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initTitle();
        // Registration is needed for onEventMainThread(MusicPath) to receive events, and it is
        // paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // Must run before TaskGetMusicTypeList, because the request is handed material_listview;
        // swapping the two calls would pass null.
        initView();

        TaskGetMusicTypeList();

    }

    private void initView() {
        material_listview = findViewById(R.id.material_listview);
    }

    /**
     * Appends without clearing. A group adds its title card only if it has entries, so an empty
     * group adds nothing. The first item card is flagged top and the last bottom: with 3 entries,
     * index 0 is top and index 2 is bottom. A single entry is flagged both.
     */
    private void fillArrayInListView(List<MusicTitleTypeFromNet> musicTitleTypeFromNets) {
        for (int j = 0; j < musicTitleTypeFromNets.size(); j++) {
            TempAddMusicFromNetTitleCard card_title = new TempAddMusicFromNetTitleCard(getActivity());
            card_title.setTitle(musicTitleTypeFromNets.get(j).getTitle());
            if (musicTitleTypeFromNets.get(j).getList().size() != 0) {
                material_listview.add(card_title);
            }


            for (int i = 0; i < musicTitleTypeFromNets.get(j).getList().size(); i++) {
                TempAddMusicFromNetItemCard card_small_type = new TempAddMusicFromNetItemCard(getActivity());
                if (i == 0) {
                    card_small_type.setTop(true);
                }
                if (i == musicTitleTypeFromNets.get(j).getList().size() - 1) {
                    card_small_type.setBottom(true);
                }
                card_small_type.setMusicSmallTypeFromNet(musicTitleTypeFromNets.get(j).getList().get(i));
                material_listview.add(card_small_type);
            }
        }

    }

    /**
     * greenrobot EventBus delivers events of type MusicPath to a method with this name on the main
     * thread; the screen finishes as soon as one arrives.
     */
    public void onEventMainThread(MusicPath musicPath) {
        getActivity().finish();
    }


    private void initTitle() {
        setTopTitle("Gmall音乐库");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
    }

    /**
     * 获取音乐大型列表
     */
    private void TaskGetMusicTypeList() {
        showLoadingDialog();
        RequestServerManager.getInstance().handleMethod(this, material_listview, null, false, Constant.getRootUrl()+"/vcm/attachStock/queryMusicListByType", RequestServerManager.getInstance().getRequestParams("/vcm/attachStock/queryMusicListByType"), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // Assumes the response's data is a fastjson JSONArray. It is re-serialized and
                // parsed into typed objects on the next line.
                JSONArray jsonArray = (JSONArray) result.getData();
                musicTitleTypeFromNets = JSON.parseArray(jsonArray.toJSONString(),MusicTitleTypeFromNet.class);
                // An empty result shows a notice, but fillArrayInListView still runs; with an
                // empty list it adds no cards.
                if (musicTitleTypeFromNets.size() == 0) {
                    AppConfig.showToast(getActivity(), "暂无数据！");
                }
                fillArrayInListView(musicTitleTypeFromNets);

            }


            @Override
            public void onFail(int type, String errorMsg, String json) {
                // Failures that carry no message are silent to the user.
                if (!TextUtils.isEmpty(errorMsg)) {
                    AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
