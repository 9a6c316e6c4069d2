/*
 * Form for creating or editing a consignee address. If the intent carries an AddressItem under the
 * key "AddressItem", the fields are prefilled and the save sends that item's id; otherwise it
 * sends id "-1" with the current user's id. The region comes from an EditDialog whose result is a
 * space-separated "province city area zip" string, and the contact picker can fill the name and
 * phone. Saving checks four fields, calls /vcm/user/updateConsignessAddress and, on success, posts
 * NullResult on EventBus so listening screens reload, then finishes.
 */
package com.example.administrator.vipguser.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

public class AddNewAddresActivity extends GBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key. In getIntentDate, the argument AddressItem refers to this String field,
     * while the cast refers to the bean type of the same name.
     */
    public static String AddressItem = "AddressItem";
    private EditText ed_name;
    private EditText ed_phone;
    private EditText ed_address_detail;
    private LinearLayout ll_new_address;
    private TextView tv_address;


    private TextView tv_text;
    private LinearLayout ll_add_contact;

    /**
     * Set from the picked contact in onActivityResult.
     */
    String username, usernumber;
    private EditDialog editDialog;
    /**
     * Only set when the region dialog is confirmed; until then it stays null and is passed to the
     * request as is.
     */
    String zicode;
    private AddressItem info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_new_address);
        // Must run before initTitle and initView, because both branch on info.
        getIntentDate();
        initTitle();
        initView();
        EventBus.getDefault().register(this);
    }

    private void getIntentDate() {
        info = (AddressItem) getIntent().getSerializableExtra(AddressItem);
    }

    private void initTitle() {
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        if (info!=null){
            setTopTitle("编辑收货人");
        }else {
            setTopTitle("新建收货人");
        }
        setBottomLine(View.VISIBLE);

    }


    private void initView() {
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ed_address_detail = (EditText) findViewById(R.id.ed_address_detail);


        ll_new_address = (LinearLayout) findViewById(R.id.ll_new_address);
        ll_add_contact = (LinearLayout) findViewById(R.id.ll_add_contact);


        ll_new_address.setOnClickListener(this);
        ll_add_contact.setOnClickListener(this);
        tv_address.setOnClickListener(this);

        if (info!=null){
            ed_name.setText(info.getConsignee());
            ed_phone.setText(info.getConsigneePhone());
            // Uses single spaces, the same format that the save path splits back into province,
            // city and area.
            tv_address.setText(info.getProvince()+" "+info.getCity()+" "+info.getArea());
            ed_address_detail.setText(info.getDeliveryAddr());
        }

        // The "zipCode" dialog returns at least four space-separated tokens. For example, "P C A
        // Z" shows "P C A" in tv_address and stores Z in zicode.
        editDialog = EditDialog.create(getActivity(), new EditDialogAction_Time() {
            @Override
            public void clickOk(String str) {

                String[] parts = str.split(" ");
                tv_address.setText(parts[0]+" "+parts[1]+" "+parts[2]);
                zicode = parts[3];
            }

            @Override
            public void clickCancle() {

            }
        },"zipCode");
    }

    @Override
    public void doClickLeftText() {
        super.doClickLeftText();
        finish();
    }


    /**
     * Empty handler; it gives this class an onEvent-style method, which greenrobot EventBus
     * requires before register can be called on it.
     */
    public void onEventMainThread(NullResult card) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.ll_new_address:
                // When editing, id carries the existing record and userid stays empty; when
                // creating, id stays "-1" and userid is the logged-in user's id.
                String id="-1";
                String userid="";
                if (info!=null){
                    id=info.getId();

                }else {
                    userid=AppConfig.getUser_2().getUserInfo().getId();
                }
                // All four visible fields must be non-empty before anything is sent; zicode is not
                // checked.
                if (TextUtils.isEmpty(ed_phone.getText().toString()) || TextUtils.isEmpty(ed_name.getText().toString()) || TextUtils.isEmpty(ed_address_detail.getText().toString()) || TextUtils.isEmpty(tv_address.getText().toString())) {

                    AppConfig.showToast(getActivity(), "数据不能为空！");
                } else {
                    // Tokens 0 to 2 become province, city and area, relying on the three-part
                    // format written by the dialog or the prefill.
                    String[] str = tv_address.getText().toString().split(" ");
                    // An edited address keeps its existing commonset value; a new one is sent with
                    // "0".
                    TaskUpdateConsignessAddress(userid,id,ed_name.getText().toString(),str[0],str[1],str[2],ed_address_detail.getText().toString(),ed_phone.getText().toString(),zicode,info!=null?info.getCommonset():"0");
                }
                break;
            case R.id.ll_add_contact:
                // onActivityResult does not check the request code; this pick is the only request
                // started here.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
                break;
            case R.id.tv_address:
                editDialog.show();
                break;

        }
    }

    private void TaskUpdateConsignessAddress(String userID, String id, String consignee, String province, String city, String areas, String delivery, String phone, String zicode, String commonset) {
        showLoadingDialog();
        RequestParams params = new RequestParams();
        // The values follow the order of this method's own parameters, after the path.
        params = RequestServerManager.getInstance().getRequestParams("/vcm/user/updateConsignessAddress", userID,id,consignee,province,city,areas,delivery,phone,zicode,commonset);
        RequestServerManager.getInstance().handleMethod(this, null,null, false, Constant.getRootUrl()+"/vcm/user/updateConsignessAddress", params, BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // AddresManageActivity handles NullResult by resetting to page 1 and reloading its
                // list.
                EventBus.getDefault().post(new NullResult());
                AppConfig.showToast(getActivity(), "新增成功");
                finish();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles RESULT_OK; if the picker is cancelled, the fields stay as they were.
        if (resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            // Reads the picked contact's display name and _ID from the first row.
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // Finds the phone rows whose CONTACT_ID equals the picked contact's _ID.
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                    null,
                    null);
            // Each row overwrites the fields, so with several numbers the last one wins; with
            // none, the name and phone fields are left unchanged.
            while (phone.moveToNext()) {
                usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                ed_name.setText(username);
                ed_phone.setText(usernumber);
            }
            phone.close();

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(getActivity());
    }
}
