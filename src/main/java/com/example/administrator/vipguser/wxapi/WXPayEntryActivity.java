/*
 * Order-entry screen for one product whose id arrives in the "productId" extra; without that id
 * the screen toasts and closes before any layout is set. onCreate puts a single
 * ProductFillInOrderCard in the list, wires the pay button, hands the launching intent to the
 * IWXAPI, registers on EventBus and requests the product with its specs. Spec and address choices
 * arrive as EventBus events and are stored on the card. The pay button checks both, creates the
 * order on the server, and sends the returned PayReq through the IWXAPI. The pay result reaches
 * onResp through onCreate or onNewIntent and is shown in tv_pay_state and a toast.
 */
package com.example.administrator.vipguser.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.beans.product.FillInOrderProduct;
import com.example.administrator.vipguser.beans.product.ProSpefication;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductFillInOrderCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 填写订单并支付: the order form of the product in the "productId" extra (spec, address, quantity,
 * remark, total). Paying makes the order on the server, then asks WeChat to pay it; WeChat's answer
 * comes back to this screen through onResp.
 */
public class WXPayEntryActivity extends GBaseActivity implements IWXAPIEventHandler, View.OnClickListener {
    private MaterialListView material_listview;
    private TextView tv_pay_state;
    private Button btn_pay;
    private ProductFillInOrderCard card;
    private String productId;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productId = getIntent().getStringExtra("productId");
        if (TextUtils.isEmpty(productId)) {
            AppConfig.showToast(getActivity(), "产品id为空！");
            finish();
            // Returning early leaves api null and skips EventBus registration; onDestroy checks
            // isRegistered for this case.
            return;
        }
        setContentViewFor720_1280(R.layout.activity_wxpay_entry);
        setTopTitle("填写订单");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        tv_pay_state = (TextView) findViewById(R.id.tv_pay_state);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        card = new ProductFillInOrderCard(getActivity());
        material_listview.add(card);

        api = WXAPIFactory.createWXAPI(getActivity(), null);
        // handleIntent passes any response carried by the launching intent to onResp; it does
        // nothing for a plain launch from the app.
        api.handleIntent(getIntent(), this);
        EventBus.getDefault().register(this);
        // The card has no product until this request succeeds, and spec events are dropped until
        // then.
        TaskGetFillInOrderProduct();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current. The response then reaches onResp on this same
        // instance rather than a new screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_pay) {
            // With no spec chosen, the tap does nothing and shows no toast, unlike the
            // missing-address case below.
            if (card.getSpefication() == null) {
                return;
            }
            if (card.getAddressItem() == null) {
                AppConfig.showToast(getActivity(), "请选择收货地址");
                return;
            }
            // Both spec and address are non-null here, which TaskCreateOrder relies on when it
            // reads their ids.
            TaskCreateOrder();
        }
    }

    /**
     * 选择规格: only the tapped spec stays checked.
     */
    public void onEventMainThread(ProSpefication spefication) {
        // Before the product has loaded there are no specs to update, so the event is ignored.
        if (card.getProduct() == null) {
            return;
        }
        for (ProSpefication item : card.getProduct().getList()) {
            // Compares references: only the exact instance from the product's list is checked. An
            // equal copy posted from elsewhere would leave every item unchecked while still
            // becoming the card's spec.
            item.setIsChecked(item == spefication);
        }
        card.setSpefication(spefication);
        material_listview.getAdapter().notifyDataSetChanged();
    }

    /**
     * 地址管理界面选中的收货地址
     */
    public void onEventMainThread(AddressItem addressItem) {
        card.setAddressItem(addressItem);
        // The address section of the card stays hidden until the first address arrives.
        card.setIsShowAddress(true);
        material_listview.getAdapter().notifyDataSetChanged();
    }

    /**
     * WeChat's answer to the pay request: errCode 0 is paid, anything else is not.
     */
    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only errCode 0 shows "支付成功"; any other code, such as a cancel, shows "订单未支付".
            showPayState(resp.errCode == 0);
        }
    }

    private void showPayState(boolean paid) {
        String state = paid ? "支付成功" : "订单未支付";
        tv_pay_state.setText(state);
        tv_pay_state.setVisibility(View.VISIBLE);
        AppConfig.showToast(getActivity(), state);
    }

    // 获取下单商品及其规格
    private void TaskGetFillInOrderProduct() {
        showLoadingDialog();
        RequestServerManager.getInstance().handleMethod(this, null, null, false,
                Constant.getRootUrl() + "/vcm/vipProduct/getFillInOrderProduct",
                RequestServerManager.getInstance().getRequestParams("/vcm/vipProduct/getFillInOrderProduct", productId),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The data is expected to be a fastjson JSONObject; it is re-serialised
                        // and parsed into FillInOrderProduct.
                        JSONObject jsonObject = (JSONObject) result.getData();
                        card.setProduct(JSON.parseObject(jsonObject.toString(), FillInOrderProduct.class));
                        material_listview.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        AppConfig.showToast(getActivity(), errorMsg);
                    }
                });
    }

    // 下单, then the pay request for the order
    private void TaskCreateOrder() {
        showLoadingDialog();
        // Parameters are sent in this order: product id, spec id, quantity, address id, remark.
        RequestServerManager.getInstance().handleMethod(this, null, null, false,
                Constant.getRootUrl() + "/vcm/order/createOrder",
                RequestServerManager.getInstance().getRequestParams("/vcm/order/createOrder", productId,
                        card.getSpefication().getProductSpecificationId(), card.getProCount(),
                        card.getAddressItem().getId(), card.getRemark()),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The server's data is mapped onto PayReq by field name.
                        PayReq req = JSON.parseObject(result.getData().toString(), PayReq.class);
                        // sendReq returning false means the request was not handed off, so the
                        // unpaid state is shown at once. On true, the result comes later through
                        // onResp.
                        if (!api.sendReq(req)) {
                            showPayState(false);
                        }
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        AppConfig.showToast(getActivity(), errorMsg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the early finish in onCreate, where register was never called.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
