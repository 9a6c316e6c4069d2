/*
 * Binds one saved address card in a list to its row layout. build fills in the name, phone and
 * joined address text, marks the default address with a checked or unchecked image, and wires four
 * click handlers. The set-default toggle reads the default address last saved for the current
 * user, then sends this card's id, that saved id and the new flag through TaskUpdateAddress; on
 * success the card is posted on EventBus. Delete asks for confirmation first and, on success,
 * calls the card's delete listener. Edit opens the address form with this item, and a tap on the
 * row itself posts the item and closes the hosting activity.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.AddNewAddresActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.AddressManageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

/**
 * Every request, the loading dialog, the delete dialog and the row tap cast mContext to
 * GBaseActivity, so this view must be created with a GBaseActivity as its Context.
 */
public class AddressManageCardView extends CardItemView<AddressManageCard> {

    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_adrress;
    private LinearLayout ll_main_address;
    private LinearLayout ll_check;
    private ImageView cb_default;
    private LinearLayout ll_edit;
    private LinearLayout ll_delete;
    private Context mContext;
    /**
     * Reassigned on every build. The request callbacks read this field when they finish, so they
     * act on the card last bound to this view.
     */
    AddressManageCard card;

    public AddressManageCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public AddressManageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public AddressManageCardView(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    public void build(final AddressManageCard card) {
        super.build(card);
        this.card = card;
        final AddressItem info = card.getInfo();
        // With no AddressItem nothing is looked up or wired. A recycled view then keeps its
        // earlier text and listeners.
        if (info != null) {
            ll_main_address = (LinearLayout) findViewById(R.id.ll_main_address);
            ll_check = (LinearLayout) findViewById(R.id.ll_check);
            tv_name = (TextView) findViewById(R.id.tv_name);
            tv_phone = (TextView) findViewById(R.id.tv_phone);
            tv_adrress = (TextView) findViewById(R.id.tv_adrress);
            cb_default = (ImageView) findViewById(R.id.cb_default);
            ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
            ll_delete = (LinearLayout) findViewById(R.id.ll_delete);

            tv_name.setText(info.getConsignee());
            tv_phone.setText(info.getConsigneePhone());
            // The parts are joined with no separator; province "A", city "B", area "C" and street
            // "D" give "ABCD".
            tv_adrress.setText(info.getProvince() + info.getCity() + info.getArea() + info.getDeliveryAddr());

            // An empty or null flag leaves the check image as the layout or the last binding set
            // it. "0" shows unchecked.
            if (!TextUtils.isEmpty(info.getCommonset())) {
                if (info.getCommonset().equals("0")) {
                    cb_default.setImageResource(R.drawable.ic_rb_uncheck);
                } else {
                    // Any flag other than "0" counts as the default: it shows checked, and the
                    // whole item is stored as JSON under the current user's id followed by
                    // "AddressItem". The set-default click reads that key back.
                    cb_default.setImageResource(R.drawable.ic_checked_red);
                    //保存默认地址
                    AbSharedUtil.putString(mContext, AppConfig.getUser_2().getUserInfo().getId()+"AddressItem", JSON.toJSONString(card.getInfo()));
                }
            }

            //点击设为默认点击监听
            ll_check.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored default may be this same card's item, if it was the default when
                    // built.
                    String str = AbSharedUtil.getString(mContext, AppConfig.getUser_2().getUserInfo().getId()+"AddressItem");
                    // This toggles the flag: "0" or no flag (shown unchecked) sends "1" and "1"
                    // sends "0". Any other value sends "0".
                    String isdefault = "0";
                    if (TextUtils.isEmpty(info.getCommonset()) || info.getCommonset().equals("0")) {
                        isdefault = "1";
                    } else if (info.getCommonset().equals("1")) {
                        isdefault = "0";
                    }
                    // With nothing stored, an empty string is sent as the old id.
                    if (TextUtils.isEmpty(str)) {
                        TaskUpdateAddress(card.getInfo().getId(), "", isdefault);
                    } else {
                        // Otherwise the stored JSON is parsed back into an AddressItem, and only
                        // its id is sent.
                        AddressItem itemOld = JSON.parseObject(str, AddressItem.class);
                        TaskUpdateAddress(card.getInfo().getId(), itemOld.getId(), isdefault);
                    }

                }
            });

            //点击删除地址点击监听
            ll_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first listener only dismisses the dialog. The second dismisses it and
                    // then starts the delete request for this card's id.
                    SweetDialogManager.getInstance().showDialogByWarmTitleText((GBaseActivity) mContext, "确定要删除该地址么！", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    TaskDeleteaConsignessAddress(card.getInfo().getId());
                                }
                            }
                    );
                }
            });

            //点击编辑更新地址点击监听
            ll_edit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddNewAddresActivity.class);
                    // The item goes into the Intent as an extra under the key constant defined on
                    // AddNewAddresActivity.
                    intent.putExtra(AddNewAddresActivity.AddressItem, card.getInfo());
                    mContext.startActivity(intent);
                }
            });

            // A tap on the row outside the three controls posts the AddressItem on EventBus, so
            // subscribers for that type receive the chosen address, and then finishes the hosting
            // activity.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(card.getInfo());
                    ((GBaseActivity) mContext).finish();
                }
            });
        }
    }

    //更新地址
    private void TaskUpdateAddress(String newId, String oldId, String isdefault) {
        ((GBaseActivity) mContext).showLoadingDialog();
        // The empty RequestParams is replaced at once by the one built from the path and the new
        // id, old id and flag.
        RequestParams requestParams = new RequestParams();
        requestParams = RequestServerManager.getInstance().getRequestParams("/vcm/user/updateAddress", newId, oldId, isdefault);
        // The full URL is the root URL followed by the same path that was used to build the
        // parameters. The response is parsed as BaseResponse.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) mContext, null, null, false, Constant.getRootUrl() + "/vcm/user/updateAddress", requestParams, BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // What is posted is the AddressManageCard itself, not its AddressItem, so a
                // different set of subscribers from the row tap receives it.
                EventBus.getDefault().post(card);//更新界面，更新状态
            }

            @Override
            public void onFail(int code, String msg, String json) {
                // A failure with an empty or null message shows nothing to the user.
                if (!TextUtils.isEmpty(msg)) {
                    AppConfig.showToast(mContext, "onFail:" + msg);
                }
            }
        });
    }

    //移除 地址
    private void TaskDeleteaConsignessAddress(String id) {
        ((GBaseActivity) mContext).showLoadingDialog();
        RequestParams requestParams = new RequestParams();
        requestParams = RequestServerManager.getInstance().getRequestParams("/vcm/user/deleteaConsignessAddress", id);
        RequestServerManager.getInstance().handleMethod((GBaseActivity) mContext, null, null, false, Constant.getRootUrl() + "/vcm/user/deleteaConsignessAddress", requestParams, BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                AppConfig.showToast(mContext, "删除成功！");
                // The card must carry a delete listener. It is called with a null view and this
                // card.
                card.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null, card);//通知删除，要刷新界面
            }

            @Override
            public void onFail(int code, String msg, String json) {
                // A failed delete is only logged; the user sees no message.
                AbLogUtil.e(getClass().getSimpleName(), "onFail--" + msg);
            }
        });
    }
}
