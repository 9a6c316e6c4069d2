/*
 * Collects the user's nickname and avatar during registration, then hands off to the counselor
 * screen. onCreate loads the current name and head image from the server and subscribes to
 * EventBus. Tapping the head row opens a dialog whose first two items open the camera or the
 * album. The picked image goes through CameraUtil, then this activity's handler, then
 * CropImageActivity (request 99), and back to onActivityResult, which stores the cropped path in
 * headImg. The "next" text validates both fields and uploads them. On success it updates the
 * in-memory user and opens RegisterUserCounselorActivity. This screen stays open until a
 * NullResult event closes it.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.global.GBaseToastUtil;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.example.administrator.vipguser.widget.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

public class RegisterUserDetailsActivity extends GBaseActivity implements View.OnClickListener, EditDialogAction {
    private CircleImageView iv_head;
    private RelativeLayout rl_head;
    private EditText ed_nick_name;
    private TextView tv_head;
    private CameraUtil cameraUtil;
    private EditDialog editDialog;
    /**
     * name is the name last returned by the server and is used to skip resending an unchanged
     * name. headImg holds either the server's image value or a local cropped file path, and the
     * upload branches on which it is.
     */
    String name, headImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_register_details);

        initTitle();
        initView();


        taskGetNameAndHead(AppConfig.getUser_2().getUserInfo().getId());

        // Registering here pairs with the unregister in onDestroy. It lets the counselor screen
        // close this one by posting NullResult.
        EventBus.getDefault().register(this);
    }


    private void initTitle() {
        setTopTitle("个人资料");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        setRightText(View.VISIBLE, "下一步");
        setRightTextColor(getResources().getColor(R.color.blue_light));

    }

    private void initView() {
        cameraUtil = new CameraUtil(getActivity());
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择"},this);
        ed_nick_name = (EditText) findViewById(R.id.ed_nick_name);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rl_head.setOnClickListener(this);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_head = (TextView) findViewById(R.id.tv_head);


    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        HashMap<String, File> mapFile = new HashMap<>();
        HashMap<String, String> mapString = new HashMap<>();
        // Name is checked before avatar, so only one toast shows at a time and nothing is sent
        // until both are present.
        if (TextUtils.isEmpty(ed_nick_name.getText().toString())){
            GBaseToastUtil.showToast(this,"请输入你的名字");
        }else if (TextUtils.isEmpty(headImg)) {
            GBaseToastUtil.showToast(this,"请设置你的头像");
        }else{
            if (!headImg.startsWith("http://")){
                mapFile.put("headImg",new File( headImg));
            }else {
                mapFile.put("headImg",null);
            }
            // The name is sent only when it changed or the server had none. With the server name
            // "Ann" and the field "Ann", no name key is sent; with the field "Bob", name=Bob is
            // sent.
            if (TextUtils.isEmpty(name) || !name.equals(ed_nick_name.getText().toString())){
               mapString.put("name",ed_nick_name.getText().toString());
            }
            mapString.put("userId",AppConfig.getUser_2().getUserInfo().getId());
            // Every submission sends userId and a headImg file entry, even when neither the name
            // nor the avatar changed.
            taskSaveNameAndHead(mapFile,mapString);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_head:
                editDialog.show();
                break;
        }
    }

    /**
     * 保存用户头像和名字
     */
    private void taskSaveNameAndHead(HashMap<String, File> mapFile, HashMap<String, String> mapString) {
        showLoadingDialog();
        RequestServerManager.getInstance()
                .handleMethod(this,null,null,false, Constant.getRootUrl()+
                        "/vcm/consumerLogin/saveNameAndHead", RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/saveNameAndHead",mapFile,mapString),
                        BaseResponse.class,new ICallBackForRequestServer<BaseResponse>(){
                            @Override
                            public void onSuccess(BaseResponse result) {
                                // Mirrors the saved values into the in-memory user. headImg may be
                                // a local file path here rather than a server URL.
                                AppConfig.getUser_2().getUserInfo().setName(ed_nick_name.getText().toString());
                                AppConfig.getUser_2().getUserInfo().setHeadImg(headImg);
                                Intent intent = new Intent(getActivity(), RegisterUserCounselorActivity.class);
                                // This activity is not finished here. It stays on the back stack
                                // until the counselor screen posts NullResult.
                                startActivity(intent);
                            }

                            @Override
                            public void onFail(int type, String errorMsg, String json) {
                                AppConfig.showToast(RegisterUserDetailsActivity.this,"onFail："+errorMsg);
                            }
                        }
                );
    }

    /**
     * 获取用户头像和名字
     */
    private void taskGetNameAndHead(String userid) {
        showLoadingDialog();
        RequestServerManager.getInstance()
                .handleMethod(this,null,null,false, Constant.getRootUrl()+
                        "/vcm/consumerLogin/getNameAndHead", RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/getNameAndHead",userid),
                        BaseResponse.class,new ICallBackForRequestServer<BaseResponse>(){
                    @Override
                    public void onSuccess(BaseResponse result) {
                        JSONObject jsonObject = (JSONObject) result.getData();
                        // These fields seed the form, and the save step compares the edited name
                        // against the name loaded here.
                        name = jsonObject.getString("name");
                        headImg = jsonObject.getString("headImg");

                        ed_nick_name.setText(name);
                        // The placeholder tip is hidden only when an image exists, so a user
                        // without an avatar still sees the prompt.
                        if(!TextUtils.isEmpty(headImg)){
                            tv_head.setVisibility(View.GONE);
                        }
                        AppConfig.displayImageHttpOrFile(headImg,iv_head, ImageUtil.OptionsNormal());
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        AppConfig.showToast(RegisterUserDetailsActivity.this,"onFail："+errorMsg);
                    }
                }
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 is the crop screen's result. Any other successful request is treated as a
        // camera or album result and handed to CameraUtil, whose processed path comes back through
        // imageDealHandler.
        if (resultCode == RESULT_OK) {
            if (requestCode == 99) {
                // The crop screen returns the file path under the same "TagCropBitmap" key used to
                // send it the source image.
                String filePath = data.getStringExtra("TagCropBitmap");
                if (filePath != null) {
                    headImg = filePath;
                    tv_head.setVisibility(View.GONE);
                    AppConfig.displayImageHttpOrFile(filePath, iv_head, ImageUtil.OptionsNormal());
                }
            } else {
                cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(imageDealHandler));
            }
        }
    }

    // 图片处理完成后，打开裁剪页面
    private Handler imageDealHandler = new Handler() {
        @SuppressLint("WrongCall")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case ImageDealTheard.WHAT_IMAGE_PATH:
                    String path = (String) msg.obj;
                    // Only a non-empty path launches the crop screen. Its request code, 99, is the
                    // one onActivityResult treats as a crop result.
                    if (path != null && !path.equals("")) {
                        Intent intent = new Intent(getActivity(), CropImageActivity.class);
                        intent.putExtra("TagCropBitmap", path);
                        intent.putExtra("isAspectRatioXSeekTag", true);
                        startActivityForResult(intent, 99);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void clickItem1() {
        // The dialog items follow the order of the array passed to EditDialog.create: the first
        // item, taking a photo, maps here, and the second, choosing from the album, maps to
        // clickItem2.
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

    /**
     * EventBus calls this on the main thread when a NullResult is posted.
     * RegisterUserCounselorActivity posts one after a successful binding, and it closes this
     * screen.
     */
    public void onEventMainThread(NullResult nullResult) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that EventBus keeps no reference to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
