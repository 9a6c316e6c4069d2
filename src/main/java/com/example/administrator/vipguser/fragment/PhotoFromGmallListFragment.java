/*
 * Shows a paged grid of images of one type, named by the string currentSuperType and fetched from
 * the server, and opens a full-screen viewer for a tapped image. onCreateView and Refresh request
 * the first page, and loadMore requests the next one, all through TaskPagingImgListByType. Each
 * result goes to fillArrayInListView, which adds one TempChoiceMoreImage card per row and keeps
 * photoModels_all as every model shown since the last first page. The fragment uses the EventBus
 * both ways: it posts UpdatePhotoAllListHoder objects, redraws on NullResult, and turns a
 * ToLookGmallPhoto of its own type into a ShowPhotoActivity_new intent.
 */
package com.example.administrator.vipguser.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_new;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.ToLookGmallPhoto;
import com.example.administrator.vipguser.beans.UpdatePhotoAllListHoder;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempChoiceMoreImage;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.ObservableRecyclerView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoFromGmallListFragment extends Fragment implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener {
    private ObservableRecyclerView mListview;
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Holds only the most recent page received; each response replaces it.
     */
    private List<PhotoModel> photoModels = new ArrayList<>();
    private SuperSwipeRefresh swipeRefresh;
    /**
     * Key of the intent extra that the viewer receives as a flag.
     */
    public static String isGif = "isGif";

    public PhotoFromGmallListFragment() {
    }

    /**
     * Sent to the server as the type parameter and compared with the type of each ToLookGmallPhoto
     * event.
     */
    private String currentSuperType;

    /**
     * The type is kept in the arguments too, so a fragment that the system rebuilds through the
     * no-argument constructor gets it back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public PhotoFromGmallListFragment(String currentSuperType) {
        this.currentSuperType = currentSuperType;
        Bundle arguments = new Bundle();
        arguments.putString("currentSuperType", currentSuperType);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            currentSuperType = getArguments().getString("currentSuperType");
        View contentView = inflater.inflate(R.layout.fragment_photo_from_gmall, null);
        EventBus.getDefault().register(this);
        swipeRefresh = (SuperSwipeRefresh) contentView.findViewById(R.id.superSwipeRefresh);
        mListview = (ObservableRecyclerView) swipeRefresh.findViewById(R.id.listview);
        swipeRefresh.setView(getActivity(), mListview);
        swipeRefresh.setEnableLoadMore(true);
        swipeRefresh.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshReceyerListener(this);
        TaskPagingImgListByType(currentSuperType + "", swipeRefresh.getPage() + "", swipeRefresh.getPageSize() + "", false);
        return contentView;
    }

    /**
     * A first page clears the cards and photoModels_all and posts an empty holder, so subscribers
     * reset. Every page is then appended, and a holder carrying only this page's models is posted.
     */
    private void fillArrayInListView(List<PhotoModel> photoModels, boolean isLoadMore) {
        UpdatePhotoAllListHoder photoAllListHoder=new UpdatePhotoAllListHoder();
        if (!isLoadMore) {
            mListview.clear();
            photoModels_all.clear();
            EventBus.getDefault().post(photoAllListHoder);
        }
        photoModels_all.addAll(photoModels);
        for (int i = 0; i < photoModels.size(); i++) {
            final TempChoiceMoreImage tempChoiceMoreImage = new TempChoiceMoreImage(getActivity());
            // Square cells from the screen width: with screenWidth 1080 the width is (1080 - 110)
            // / 2 = 485. The height and the check overlay use that same 485.
            tempChoiceMoreImage.setImageWidth((AppConfig.getInstance().screenWidth - 110) / 2);
            tempChoiceMoreImage.setImageHeight(tempChoiceMoreImage.getImageWidth());
            tempChoiceMoreImage.setChoiceCheckWidth((AppConfig.getInstance().screenWidth - 110) / 2);
            tempChoiceMoreImage.setChoiceCheckHeight(tempChoiceMoreImage.getImageWidth());
            tempChoiceMoreImage.setPhotoModel(photoModels.get(i));
            // The card id is the attach URL, the same value the viewer lookup compares to find a
            // position.
            tempChoiceMoreImage.setId(photoModels.get(i).getAttachUrl());
            mListview.add(tempChoiceMoreImage);
            // Each model is tagged with this fragment's type after its card is built.
            photoModels.get(i).setType(currentSuperType + "");
        }
        photoAllListHoder.setPhotos_all(photoModels);
        EventBus.getDefault().post(photoAllListHoder);
    }

    /***
     * 获取贵买图片列表
     */
    private void TaskPagingImgListByType(String type, String page, String rows, final boolean isLoadMore) {
        // The method takes page before rows, but getRequestParams receives type, rows, page, in
        // that order.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) getActivity(), mListview, swipeRefresh, isLoadMore, Constant.getRootUrl() + "/vcm/attachStock/pagingImgListByType", RequestServerManager.getInstance().getRequestParams("/vcm/attachStock/pagingImgListByType", type, rows, page), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                JSONObject jsonObject = (JSONObject) result.getData();
                // Replaces photoModels with the new page alone; the full set lives in
                // photoModels_all.
                photoModels = JSON.parseObject(jsonObject.toJSONString(),
                        new TypeReference<DataIsRows<PhotoModel>>() {
                        }).getRows();
                fillArrayInListView(photoModels, isLoadMore);
            }

            @Override
            public void onFail(int type, String errorMsg, String json) {
                // No toast is shown for an empty or null error message.
                if (!TextUtils.isEmpty(errorMsg))
                    AppConfig.showToast(AppConfig.getInstance(), "onFail:" + errorMsg);
            }
        });
    }

    @Override
    public void Refresh(MaterialListView recyclerView) {
        TaskPagingImgListByType(currentSuperType + "", swipeRefresh.getPage() + "", swipeRefresh.getPageSize() + "", false);
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        TaskPagingImgListByType(currentSuperType + "", swipeRefresh.getPage() + "", swipeRefresh.getPageSize() + "", true);
    }


    /**
     * Models in the same order as the cards, so index j here is the position of card j. This is
     * the list the viewer receives.
     */
    private List<PhotoModel> photoModels_all = new ArrayList<>();

    /**
     * Redraws the whole adapter; MyOrderListFragment posts this event too.
     */
    public void onEventMainThread(NullResult nullResult) {
        mListview.getAdapter().notifyDataSetChanged();

    }

    public void onEventMainThread(ToLookGmallPhoto toLookGmallPhoto) {

        // Only the fragment whose type equals the event's type opens the viewer.
        if (toLookGmallPhoto.getType().equals(currentSuperType)) {
            Intent intent = new Intent(getActivity(), ShowPhotoActivity_new.class);
            // Scans the whole list, so if a URL appears twice the last index wins; with no match,
            // no position extra is set.
            for (int j = 0; j < photoModels_all.size(); j++) {
                if (photoModels_all.get(j).getAttachUrl().equals(toLookGmallPhoto.getPositonUrl()))
                    intent.putExtra("position", j);
            }
            intent.putExtra("isShow", true);
            if (toLookGmallPhoto.getType().equals("388"))
                intent.putExtra(isGif, true);

            // The whole loaded set goes to the viewer, cast so it can be stored as a Serializable
            // extra.
            intent.putExtra("imagePathList", (Serializable) photoModels_all);

            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
