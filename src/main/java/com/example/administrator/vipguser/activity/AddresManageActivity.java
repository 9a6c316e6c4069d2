/*
 * Lists the user's consignee addresses page by page through SuperSwipeRefresh. A pull refresh or a
 * NullResult event reloads and clears the list, while load-more appends. Tapping a card's default
 * toggle arrives as an AddressManageCard event; the handler flips that card's commonset, clears
 * the previous default, and stores the tapped item as JSON in shared preferences under the user id
 * + "AddressItem". The new-address button opens AddNewAddresActivity, whose successful save posts
 * the NullResult that reloads this list.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.product.AddressManageCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AddresManageActivity extends GBaseActivity implements View.OnClickListener,
        SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener {

    /**
     * The card currently treated as the default (commonset "1"). It is set while filling the list
     * and again on each toggle event.
     */
    AddressManageCard card_change;
    private MaterialListView material_ListView;
    private LinearLayout ll_new_address;
    private SuperSwipeRefresh superSwipeRefresh;
    private CameraUtil cameraUtil;

    private EditDialog editDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_address_manage);
        initTitle();
        getIntentDate();
        initView();
        // Runs after initView, because TaskGetAddressList reads the page size and page from
        // superSwipeRefresh.
        TaskGetAddressList(AppConfig.getUser_2().getUserInfo().getId(), false);


        EventBus.getDefault().register(this);

    }



    private void getIntentDate() {

    }

    private void initTitle() {
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        setTopTitle("地址管理");
    }

    /**
     * Clears the list unless appending. Each card's delete callback removes that card from the
     * list. If several rows have commonset "1", the last one becomes card_change.
     */
    private void fillArrayInListView(List<AddressItem> addresses, boolean isLoadMore) {
        if (!isLoadMore) {
            material_ListView.clear();
        }
        for (int i = 0; i < addresses.size(); i++) {
            AddressManageCard card = new AddressManageCard(getActivity());
            card.setOnDeleteFreshUIPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card card) {
                    // Here, card is the callback's parameter, not the loop's local variable.
                    material_ListView.remove(card);
                }

            });

            card.setInfo(addresses.get(i));
            if ("1".equals(card.getInfo().getCommonset())){
                card_change=card;
            }
            material_ListView.add(card);
        }
    }

    private void initView() {

        material_ListView = (MaterialListView) findViewById(R.id.material_listview);
        superSwipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
        superSwipeRefresh.setView(getActivity(), material_ListView);
        superSwipeRefresh.setOnRefreshReceyerListener(this);
        superSwipeRefresh.setOnLoadMoreListener(this);
        superSwipeRefresh.setEnableLoadMore(true);

        ll_new_address = (LinearLayout) findViewById(R.id.ll_new_address);
        ll_new_address.setOnClickListener(this);

        cameraUtil = new CameraUtil(getActivity());
        // Item 1 opens the camera and item 2 the album; items 3 and 4 do nothing.
        editDialog = EditDialog.create(getActivity(),
                new String[]{"拍照", "从手机相册选择"}
                , new EditDialogAction() {
                    @Override
                    public void clickItem4() {
                    }

                    @Override
                    public void clickItem3() {
                    }

                    @Override
                    public void clickItem2() {
                        cameraUtil.openAlbum();
                    }

                    @Override
                    public void clickItem1() {
                        cameraUtil.openCamera();
                    }
                });
    }

    @Override
    public void doClickLeftText() {
        super.doClickLeftText();
        finish();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_new_address:
                gotoActivity(AddNewAddresActivity.class, null);

                break;
        }

    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        TaskGetAddressList(AppConfig.getUser_2().getUserInfo().getId(), true);
    }

    @Override
    public void Refresh(MaterialListView recyclerView) {
        TaskGetAddressList(AppConfig.getUser_2().getUserInfo().getId(), false);
    }


    public void onEventMainThread(NullResult nullResult) {
        // Resets paging to the first page so that the cleared, reloaded list starts from the
        // beginning.
        superSwipeRefresh.setPage(1);
        TaskGetAddressList(AppConfig.getUser_2().getUserInfo().getId(), false);
    }
    /**
     * Example: if A is the default ("1", card_change = A) and B is tapped, B flips to "1", A is
     * set to "0", and card_change becomes B. Tapping A again while it is card_change takes the
     * else branch and flips A to "0"; card_change stays A.
     */
    public void onEventMainThread(AddressManageCard card) {
        if (card_change!=null&&card!=card_change) {
            if ("1".equals(card.getInfo().getCommonset())){
                card.getInfo().setCommonset("0");
            }else {
                card.getInfo().setCommonset("1");
            }
            card_change.getInfo().setCommonset("0");

        }else{
            if ("1".equals(card.getInfo().getCommonset())){
                card.getInfo().setCommonset("0");
            }else {
                card.getInfo().setCommonset("1");
            }

        }
        card_change=card;

        // Stores the tapped card's item even when this tap just turned its commonset to "0".
        AbSharedUtil.putString(getActivity(), AppConfig.getUser_2().getUserInfo().getId()+"AddressItem",JSON.toJSONString(card.getInfo()));
        // Redraws every card, so both the old and the new default show their updated state.
        material_ListView.getAdapter().notifyDataSetChanged();
    }


    private void TaskGetAddressList(String userID, final boolean isLoadMore) {
        RequestParams params = new RequestParams();
        // Parameters are the page size, then the page, then the user id.
        params = RequestServerManager.getInstance().getRequestParams("/vcm/user/searachConsignessAddress", "" + superSwipeRefresh.getPageSize(), "" + superSwipeRefresh.getPage(), userID);
        RequestServerManager.getInstance().handleMethod(this, material_ListView, superSwipeRefresh, isLoadMore,
                Constant.getRootUrl()+"/vcm/user/searachConsignessAddress",
                params, BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        JSONObject jsonObject = (JSONObject) result.getData();
                        // The TypeReference keeps the generic row type, so getRows yields
                        // AddressItem objects and not plain JSON maps.
                        List<AddressItem> addresses = JSON.parseObject(jsonObject.toString(), new TypeReference<DataIsRows<AddressItem>>() {
                        }).getRows();
                        // An empty page shows a notice but still calls fillArrayInListView; on a
                        // non-load-more request, that leaves the list cleared.
                        if (addresses.size() == 0) {
                            AppConfig.showToast(getActivity(), "暂无数据");
                        }
                        fillArrayInListView(addresses, isLoadMore);

                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {

                        // Failures that carry no message show nothing.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
                        }

                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(getActivity());
    }
}
