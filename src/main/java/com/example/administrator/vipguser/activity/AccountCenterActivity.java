/*
 * Account screen that shows one header card and handles avatar change, profile upload and logout.
 * Tapping the card opens a camera-or-album dialog. The picked image comes back through the default
 * branch of onActivityResult to CameraUtil, which reports a path to imageDealHandler. The handler
 * starts CropImageActivity with request 99, and the cropped file is then uploaded by
 * TaskUserHeadImgUpload. The static upload tasks copy successful changes into the cached user from
 * AppConfig.getUser_2, store it with setUser and post it on EventBus, which makes
 * onEventMainThread(User) refresh the list. They reach an activity through the static context
 * field that initView sets.
 */
package com.example.administrator.vipguser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.app.AppManager;
import com.example.administrator.vipguser.app.HXcontroller.DemoHXSDKHelper;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.AccountCenterCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.user.User;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

/**
 * 账户中心
 */
public class AccountCenterActivity extends GBaseActivity implements View.OnClickListener {

    private MaterialListView material_ListView;
    private CameraUtil cameraUtil;
    private EditDialog editDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared list layout is reused here, so material_listview must be present in it for
        // initView to find.
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initTitle();
        // initView must run before fillArrayInListView: it creates material_ListView, which the
        // card is added to, and editDialog, which the card's button shows.
        initView();
        fillArrayInListView();
        // Registration comes after the list exists, because onEventMainThread(User) uses
        // material_ListView as soon as a User event is delivered.
        EventBus.getDefault().register(this);
    }

    private void initTitle() {
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        setTopTitle("账户");
    }

    private AccountCenterCard card_head;
    private void fillArrayInListView() {
        // The header card is the only item in the list, and its button is the entry point to the
        // avatar flow.
        card_head = new AccountCenterCard(getActivity());
        card_head.setOnNormalButtonPressedListener(new OnButtonPressListener() {
            @Override
            public void onButtonPressedListener(View view, Card card) {
                editDialog.show();
            }
        });
        material_ListView.add(card_head);

    }

    /**
     * Static so the static upload tasks can pass an activity to handleMethod; it holds the
     * instance that ran initView most recently, until that instance is destroyed.
     */
    private static AccountCenterActivity context;
    private void initView() {
        context = this;
        material_ListView = (MaterialListView) findViewById(R.id.material_listview);
        // Light gray background under the single card.
        material_ListView.setBackgroundColor(getResources().getColor(R.color.gray_silver3));

        // cameraUtil must exist before the dialog items can call it, and before onActivityResult
        // hands it camera or album results.
        cameraUtil = new CameraUtil(getActivity());

        // Only two labels are passed, so only clickItem1 (camera) and clickItem2 (album) do
        // anything; clickItem3 and clickItem4 are left empty.
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照","从手机相册选择"}, new EditDialogAction() {
            @Override
            public void clickItem1() {
                cameraUtil.openCamera();

            }

            @Override
            public void clickItem2() {
                cameraUtil.openAlbum();

            }

            @Override
            public void clickItem3() {
            }

            @Override
            public void clickItem4() {

            }
        });

    }

    @Override
    public void doClickRightImg() {
        super.doClickRightImg();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Delivered on the main thread after either upload task has updated and posted the cached
     * user, so the adapter redraw runs where view changes are allowed.
     */
    public void onEventMainThread(User user) {
        material_ListView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The Handler is created with the activity, so messages from ImageDealTheard are handled on
     * that thread; only WHAT_IMAGE_PATH is handled, and other message codes fall through the
     * switch.
     */
    private Handler  imageDealHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int flag = msg.what;
            switch (flag) {
                // 图片处理完成，进入裁剪
                case ImageDealTheard.WHAT_IMAGE_PATH:
                    String path = (String) msg.obj;
                    // A null or empty path skips cropping silently, so nothing is uploaded.
                    if(path == null || path.equals("")){}else{
                        Intent intent = new Intent(getActivity(),CropImageActivity.class);
                        // The image path goes to the crop screen under TagCropBitmap;
                        // onActivityResult reads the cropped result back under the same key.
                        intent.putExtra("TagCropBitmap", path);
                        intent.putExtra("isAspectRatioXSeekTag", true);
                        // Request code 99 is what onActivityResult matches to tell the crop result
                        // apart from camera or album results.
                        startActivityForResult(intent, 99);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled camera or crop, are ignored for
        // every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //裁剪通知
                case 99:
                    String filePath = data.getStringExtra("TagCropBitmap");
                    // An empty crop result ends here without an upload.
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }
                    // The user id comes from the cached user, so this step expects
                    // AppConfig.getUser_2 to hold a logged-in user.
                    TaskUserHeadImgUpload(AppConfig.getUser_2().getUserInfo().getId(),filePath);
                    break;
                default:
                    // Any other request code is treated as a camera or album result; CameraUtil
                    // gets an ImageDealTheard bound to imageDealHandler, which later sends
                    // WHAT_IMAGE_PATH to start cropping.
                    cameraUtil.getImgPath(requestCode, resultCode, data,ImageDealTheard.getImageDealTheard(imageDealHandler));
                    break;
            }
        }
    }


    /**
     * 上传用户资料
     *
     * @param userId
     */
    public static void TaskUserInfoUpload(final String userId, final String name,final String gender,final String comefrom,final String birthday,final String industry, final String postion, final String emotion) {

        // userId is always sent; every other field is sent only when non-empty, so callers pass ""
        // to leave a field unchanged. Example: AccountJobActivity passes only industry and
        // postion, so the map holds userId, industry and postion.
        HashMap<String, String> mapString = new HashMap<String, String>();
        //上传文本参数
        mapString.put("userId",userId);
        if(!TextUtils.isEmpty(name)){
            mapString.put("name",name);
        }
        if(!TextUtils.isEmpty(gender)){
            mapString.put("gender",gender);
        }
        if(!TextUtils.isEmpty(comefrom)){
            mapString.put("comefrom",comefrom);
        }
        if(!TextUtils.isEmpty(birthday)){
            mapString.put("birthday",birthday);
        }
        if(!TextUtils.isEmpty(industry)){
            mapString.put("industry",industry);
        }
        if(!TextUtils.isEmpty(postion)){
            mapString.put("postion",postion);
        }
        if(!TextUtils.isEmpty(emotion)){
            mapString.put("emotion",emotion);
        }

        // The map becomes RequestParams under the same path as the URL, with no files; the reply
        // is parsed as a plain BaseResponse.
        RequestServerManager.getInstance().handleMethod(context, null, null, false, Constant.getRootUrl() + "/vcm/userEdtion/updateConsumer",
                RequestServerManager.getInstance().getRequestParams("/vcm/userEdtion/updateConsumer", null, mapString),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The same non-empty checks as the request decide which cached fields
                        // change, so the local copy matches what was sent.
                        if (!TextUtils.isEmpty(gender)) {
                            AppConfig.getUser_2().getUserInfo().setGender(gender);
                        }
                        if(!TextUtils.isEmpty(name)){
                            AppConfig.getUser_2().getUserInfo().setName(name);
                        }
                        if(!TextUtils.isEmpty(comefrom)){
                            AppConfig.getUser_2().getUserInfo().setComefrom(comefrom);
                        }
                        if(!TextUtils.isEmpty(birthday)){
                            AppConfig.getUser_2().getUserInfo().setBirthday(birthday);
                        }
                        if(!TextUtils.isEmpty(industry)){
                            AppConfig.getUser_2().getUserInfo().setIndustry(industry);
                        }
                        if(!TextUtils.isEmpty(postion)){
                            AppConfig.getUser_2().getUserInfo().setPostion(postion);
                        }
                        if(!TextUtils.isEmpty(emotion)){
                            AppConfig.getUser_2().getUserInfo().setEmotion(emotion);
                        }
                        // The updated user is stored back with setUser and then posted, so
                        // subscribers such as onEventMainThread(User) see the new values.
                        AppConfig.setUser(AppConfig.getUser_2());
                        EventBus.getDefault().post(AppConfig.getUser_2());
                    }

                    @Override
                    public void onFail(int failType, String errorMsg, String errorRawString) {
                        // A failure with an empty message shows no toast.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            AppConfig.showToast(AppConfig.getInstance(), "onFail:" + errorMsg);
                        }
                    }
                });
    }

    /**
     * 上传用户头像
     *
     * @param userId
     */
    public static void TaskUserHeadImgUpload(final String userId, final String  filePath) {
        //上传文件Map
        HashMap<String, File> mapFile = new HashMap<String, File>();
        // The image goes in the file map under attachImg and userId goes in the string map;
        // getRequestParams takes both maps to build one request.
        HashMap<String, String> mapString = new HashMap<String, String>();
        //上传图片和数据
        mapFile.put("attachImg", new File(filePath));
        mapString.put("userId",userId);

        RequestServerManager.getInstance().handleMethod(context, null, null, false, Constant.getRootUrl() + "/vcm/userEdtion/updateConsumerPhoto",
                RequestServerManager.getInstance().getRequestParams("/vcm/userEdtion/updateConsumerPhoto", mapFile, mapString),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        if(!TextUtils.isEmpty(filePath)){
                            // On success the cached head image is set to the local cropped file
                            // path, not to anything returned by the server.
                            AppConfig.getUser_2().getUserInfo().setHeadImg(filePath);
                        }
                        AppConfig.setUser(AppConfig.getUser_2());
                        EventBus.getDefault().post(AppConfig.getUser_2());
                    }

                    @Override
                    public void onFail(int failType, String errorMsg, String errorRawString) {
                        // Unlike the profile upload, this toasts on every failure, even when
                        // errorMsg is empty.
                        AppConfig.showToast(AppConfig.getInstance(),"onFail--" + errorMsg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(getActivity());
        // Clears the static field only if it still points to this instance, so a newer
        // AccountCenterActivity that has already set it keeps it.
        if (context == this)
            context = null;
    }

    /**
     * Cached user, token and session are cleared before the chat logout and the analytics call. All
     * activities are finished before the login screen is started from the given context.
     */
    public static void taskLogout(Context context) {
        // Cached data is cleared first, so nothing after this step can still see the old user,
        // token or cookies.
        setDataNull();
        DemoHXSDKHelper.getInstance().logout(null);
        MobclickAgent.onKillProcess(context);
        // Every activity is finished before the login screen starts; the given context is still
        // used to start it.
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent(context, LoginVipUserActivity.class);
        context.startActivity(intent);
    }

    /**
     * Clears the cached user and token and the request cookies, so later requests carry no
     * session.
     */
    private static void setDataNull() {
        AppConfig.setUser(null);
        AppConfig.getInstance().setToken(null);
        RequestServerManager.getInstance().clearCookies();
    }
}
