/*
 * Lets the user edit a short post made of an idea text and a list of images, shows it as two cards
 * in a list, and submits it to the server before opening a web preview. The starting images come
 * from the "imagePathList" intent extra and are kept in articleWeiYan, which all other steps read
 * and change. New images arrive through EventBus events or through the camera, the image-path
 * handler, the crop screen and onActivityResult. Each change edits the image list, clears the list
 * view and rebuilds the cards. The "预览" text checks the post, builds the request maps and uploads
 * them; on success the preview page opens, and isUpload blocks a second upload while one is
 * pending.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.ArticleWeiYan;
import com.example.administrator.vipguser.beans.EditImage;
import com.example.administrator.vipguser.beans.EditImageList;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.critical.CriticalItemHeadOrder1;
import com.example.administrator.vipguser.recycleView.cardModel.community.critical.CriticalItemHeadOrder2;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑微言并生成预览
 */
public class EditCriticalActivity extends GBaseActivity {
    /**
     * Offers camera, device album and in-app gallery; gotoShowPhoto shows it only when the tapped
     * card item has an empty path.
     */
    private EditDialog editDialog;
    private CameraUtil cameraUtil;
    private ArticleWeiYan articleWeiYan;//微言 预览内容
    /**
     * Set to true just before the upload starts and reset to false in both the success and fail
     * callbacks.
     */
    private boolean isUpload;//防止多次提交
    /**
     * card1 is rebuilt on every fillArrayInListView call, while card2 is created once and reused,
     * so its state outlives each rebuild.
     */
    private CriticalItemHeadOrder1 card1;
    private CriticalItemHeadOrder2 card2;
    private MaterialListView material_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_edit_critical);

        initTitle();
        // Must run before fillArrayInListView, which reads articleWeiYan, and initView must run
        // before it too, because the cards are added to material_listview.
        getIntentDate();
        initView();
        fillArrayInListView();
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers only
        // receive events while the activity exists.
        EventBus.getDefault().register(this);
    }

    private void initTitle() {
        setTopTitle("微言");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        setRightText(View.VISIBLE, "预览");
        setRightTextColor(getResources().getColor(R.color.blue_light));
        setBottomLine(View.VISIBLE);
    }

    private void initView() {
        cameraUtil = new CameraUtil(getActivity());
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        // The three labels map in order to clickItem1, clickItem2 and clickItem3; clickItem4 has
        // no label and does nothing.
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择", "从G.mall图库中选择"}, new EditDialogAction() {
            @Override
            public void clickItem4() {

            }

            @Override
            public void clickItem3() {
                Intent intent = new Intent(getActivity(), PhotoFromGmallActivity.class);
                // Asks for a single image; the screen is started without a request code, so
                // nothing from it reaches onActivityResult.
                intent.putExtra("maxPhotoNum", 1);
                intent.putExtra("isSingle", true);
                startActivity(intent);
            }

            @Override
            public void clickItem2() {
                Intent intent = new Intent(getActivity(), PhotoListFromDeviceActivity.class);
                intent.putExtra("maxPhotoNum", 1);
                startActivity(intent);
            }

            @Override
            public void clickItem1() {
                // The camera result comes back through onActivityResult and goes to the branch
                // that handles any request code other than 99.
                cameraUtil.openCamera();
            }
        });
    }

    /**
     * Rebuilds card1 from the current image list and appends card1 then card2; callers clear
     * material_listview first, or the cards would be added again. With two images, card1 gets two
     * EditImage entries holding their attach URLs.
     */
    private void fillArrayInListView() {
        card1 = new CriticalItemHeadOrder1(getActivity());
        card1.setOnNormalButtonPressedListener(new OnButtonPressListener() {
            @Override
            public void onButtonPressedListener(View clickView, Card card) {
                // The clicked view's tag holds the image path; an empty tag means the empty item,
                // which opens the picker dialog.
                gotoShowPhoto((String) clickView.getTag());
            }
        });
        List<EditImage> images = new ArrayList<>();
        EditImageList imageList = new EditImageList();
        for (int i = 0; i < articleWeiYan.getTitleImgList().size(); i++) {
            EditImage image = new EditImage();
            image.setImagePath(articleWeiYan.getTitleImgList().get(i).getAttachUrl());
            images.add(image);
        }
        imageList.setImageList(images);
        card1.setImageList(imageList);
        material_listview.add(card1);

        // Only the first call creates card2; it holds articleWeiYan itself, so later image changes
        // are seen without recreating it.
        if (card2 == null) {
            card2 = new CriticalItemHeadOrder2(getActivity());
            card2.setArticleWeiYan(articleWeiYan);
        }
        material_listview.add(card2);
    }

    /**
     * A refresh event means the post was handled elsewhere, so this editor closes.
     */
    public void onEventMainThread(UpdateHuoDong updateHuoDong) {
        if (updateHuoDong.isNeedRefresh())
            finish();
    }

    /**
     * Replaces the whole image list with the posted one, whereas the PhotoModel and
     * PhotoListHolder handlers append.
     */
    public void onEventMainThread(List<PhotoModel> imagePaths) {
        articleWeiYan.getTitleImgList().clear();
        articleWeiYan.getTitleImgList().addAll(imagePaths);
        material_listview.clear();
        // Notifies the old card1 through its delete-refresh listener before fillArrayInListView
        // replaces it with a new card.
        card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null, null);
        fillArrayInListView();
    }

    public void onEventMainThread(PhotoModel model) {
        articleWeiYan.getTitleImgList().add(model);
        material_listview.clear();
        card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null, null);
        fillArrayInListView();
    }

    public void onEventMainThread(PhotoListHolder holder) {
        // Only checked photos are appended; a photo already in the list is not filtered out and
        // can appear twice.
        for (int i = 0; i < holder.photoList.size(); i++) {
            if (holder.photoList.get(i).isChecked()) {
                articleWeiYan.getTitleImgList().add(holder.photoList.get(i));
            }
        }
        material_listview.clear();
        card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null, null);
        fillArrayInListView();
    }

    /**
     * 加载图片 还是选择图片
     */
    private void gotoShowPhoto(String imagePath) {
        // Keeps the index of the last matching URL; if nothing matches, the preview opens at index
        // 0.
        int position = 0;
        for (int i = 0; i < articleWeiYan.getTitleImgList().size(); i++) {
            if (imagePath.equals(articleWeiYan.getTitleImgList().get(i).getAttachUrl())) {
                position = i;
            }
        }
        if (TextUtils.isEmpty(imagePath)) {
            editDialog.show();
        } else {
            Intent intent = new Intent(getActivity(), ShowPhotoActivity_new.class);
            intent.putExtra("position", position);
            intent.putExtra("imagePathList", (Serializable) articleWeiYan.getTitleImgList());
            startActivity(intent);
        }
    }

    @Override
    public void doClickLeftImg() {
        goBack(this, null);
    }

    /**
     * Shared by other screens: a null text uses the default warning. The first listener only
     * dismisses the dialog, while the second also finishes the given activity.
     */
    public static void goBack(final GBaseActivity activity, String text) {
        String titleText = "返回后编辑内容将丢失，确定返回？";
        if (text != null)
            titleText = text;
        SweetDialogManager.getInstance().showDialogByWarmTitleText(activity, titleText, "", false, false, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                activity.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        goBack(this, null);
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        // The idea text is checked first, then the image count; either failure only shows a toast.
        if (TextUtils.isEmpty(articleWeiYan.getIdea())) {
            AppConfig.showToast(getActivity(), "亲，想法不能为空");
        } else if (articleWeiYan.getTitleImgList().size() == 0) {
            AppConfig.showToast(getActivity(), "亲，要选择图片噢！");
        } else {
            HashMap<String, File> mapFile = new HashMap<String, File>();
            HashMap<String, String> mapString = new HashMap<String, String>();
            // An attach URL containing "http" is treated as already on the server and sent by
            // attachId, and any other value is sent as a local file. The same index i is used in
            // both maps, so with a remote image then a local one the request holds
            // attachs[0].attachId, attachs[1].file and an attachType of "1" for both.
            for (int i = 0; i < articleWeiYan.getTitleImgList().size(); i++) {
                PhotoModel photoModel = articleWeiYan.getTitleImgList().get(i);
                String urlFile = photoModel.getAttachUrl();
                if (urlFile.contains("http")) {
                    mapString.put("attachs[" + i + "].attachId", photoModel.getAttachId());
                    mapString.put("attachs[" + i + "].attachType", "1");
                } else {
                    mapFile.put("attachs[" + i + "].file", new File(photoModel.getAttachUrl()));
                    mapString.put("attachs[" + i + "].attachType", "1");
                }
            }
            mapString.put("title", articleWeiYan.getIdea());
            mapString.put("creator", AppConfig.getUser_2().getUserInfo().getId());
            mapString.put("activityName", articleWeiYan.getSayto());
            mapString.put("products[0].productId", articleWeiYan.getLinkId());
            mapString.put("products[0].productType", articleWeiYan.getLinkType());
            mapString.put("pattern", "1");
            // The maps are built even while an upload is pending; in that case they are dropped
            // and only a wait toast is shown.
            if (isUpload) {
                AppConfig.showToast(getActivity(), "拼命生成中，稍等会呗！");
            } else {
                AppConfig.showToast(getActivity(), "拼命生成中...");
                isUpload = true;
                // Only added on the branch that actually uploads.
                mapString.put("showWhere", "64");
                TaskWeiYanUpload(articleWeiYan, mapFile, mapString);
            }
        }
    }

    /**
     * 接口:/vcm/commonActivity/saveCompleteActivity
     * 提交微言内容，成功后打开预览
     */
    private void TaskWeiYanUpload(ArticleWeiYan acArticleWeiYan, HashMap<String, File> mapFile, HashMap<String, String> mapString) {
        // Posts the multipart parameters to the saveCompleteActivity path under the root URL; both
        // callbacks clear isUpload so the user can submit again.
        RequestServerManager.getInstance().handleMethod(this, null,
                null, false,
                Constant.getRootUrl() + "/vcm/commonActivity/saveCompleteActivity",
                RequestServerManager.getInstance().getRequestParams("/vcm/commonActivity/saveCompleteActivity", mapFile, mapString),
                BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                isUpload = false;

                // The response data is read as a fastjson JSONObject, and its activityId is turned
                // into a string for the preview URL.
                final JSONObject jsonObject = (JSONObject) baseResponse.getData();
                final String activityID = jsonObject.get("activityId").toString();
                // Picks the fewwords branch in upLoadPreviewHtml5.
                String CreateType = "/gmall/create/fewwords/fewwords.jsp?";
                upLoadPreviewHtml5(EditCriticalActivity.this, CreateType, activityID);
            }

            @Override
            public void onFail(int statusCode, String msgCode, String msg) {
                isUpload = false;
                if (!TextUtils.isEmpty(msgCode))
                    AppConfig.showToast(getActivity(), "onFail:" + msgCode);
            }
        });
    }

    /**
     * Maps a create-type path to the page to preview: the guide type opens the Gdot page, and the
     * other four known types open their own path. Each branch adds the activity id and the current
     * user id. An unknown type leaves html5 empty, and WebActivity is still started.
     */
    public static void upLoadPreviewHtml5(Activity activity, String CreateType, String activityID) {
        String html5 = "";
        if (CreateType.equals("/gmall/create/activity/guide.jsp?")) {
            html5 = Constant.HTML5.getHtml5UrlFotParameter("/gmall/create/Gdot/Gdot.jsp?", activityID, AppConfig.getUser_2().getUserInfo().getId());
        }
        else if (CreateType.equals("/gmall/create/fewwords/fewwords.jsp?")) {
            html5 = Constant.HTML5.getHtml5UrlFotParameter("/gmall/create/fewwords/fewwords.jsp?", activityID, AppConfig.getUser_2().getUserInfo().getId());
        }
        else if (CreateType.equals("/gmall/create/notes/notes.jsp?")) {
            html5 = Constant.HTML5.getHtml5UrlFotParameter("/gmall/create/notes/notes.jsp?", activityID, AppConfig.getUser_2().getUserInfo().getId());
        }
        else if (CreateType.equals("/gmall/create/article/article.jsp?")) {
            html5 = Constant.HTML5.getHtml5UrlFotParameter("/gmall/create/article/article.jsp?", activityID, AppConfig.getUser_2().getUserInfo().getId());
        }
        else if (CreateType.equals("/gmall/create/ad/ad.jsp?")) {
            html5 = Constant.HTML5.getHtml5UrlFotParameter("/gmall/create/ad/ad.jsp?", activityID, AppConfig.getUser_2().getUserInfo().getId());
        }

        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("WebUrl", html5);
        intent.putExtra("RightText", "完成");
        // Marks the WebActivity as a post-creation preview and passes the activity id along with
        // the "完成" right text.
        intent.putExtra("upLoadPreviewHtml5", "upLoadPreviewHtml5");
        intent.putExtra("activityID", activityID);
        activity.startActivity(intent);
    }


    /**
     * The starting intent must carry a non-null PhotoModel list under "imagePathList", since
     * addAll reads it directly.
     */
    private void getIntentDate() {
        articleWeiYan = new ArticleWeiYan();
        List<PhotoModel> list = (List<PhotoModel>) getIntent().getSerializableExtra("imagePathList");
        articleWeiYan.getTitleImgList().addAll(list);
    }

    /**
     * Created during field setup on the main thread, so it handles messages posted by
     * ImageDealTheard on the main looper.
     */
    private Handler imageDealHandler = new Handler() {

        @SuppressLint("WrongCall")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            /** 图片路径已解析，进入裁剪 */
            if (msg.what == ImageDealTheard.WHAT_IMAGE_PATH) {
                String path = (String) msg.obj;
                // A resolved, non-empty path opens the crop screen with request code 99, which
                // onActivityResult matches.
                if (path != null && !path.equals("")) {

                    Intent intent = new Intent(getActivity(), CropImageActivity.class);
                    intent.putExtra("TagCropBitmap", path);
                    intent.putExtra("isAspectRatioXSeekTag", true);
                    startActivityForResult(intent, 99);

                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 99) {
                String filePath = data.getStringExtra("TagCropBitmap");
                if (filePath != null) {
                    // The cropped file path has no "http", so doClickRightText later uploads it as
                    // a local file.
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setAttachUrl(filePath);
                    articleWeiYan.getTitleImgList().add(photoModel);
                    material_listview.clear();
                    card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null, null);
                    fillArrayInListView();
                }
            } else {
                // Every non-99 result is treated as a camera or picker result; CameraUtil resolves
                // the path and reports it to imageDealHandler.
                cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(imageDealHandler));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
