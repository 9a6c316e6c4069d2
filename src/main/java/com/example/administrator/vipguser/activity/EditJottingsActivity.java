/*
 * Keeps one ordered list of chosen pictures, filled from the intent, from album events, from
 * camera results through the handler, and back from the viewer. After each change the card grid is
 * rebuilt from that list. Publishing builds a multipart body from the text, the region and the
 * pictures, and posts it with handleMethodMultipart. On success the screen posts
 * UpdateFriendsCircleHolder and closes. When the upload does not reach the server, the values and
 * file paths are packed into an UpLoadFailRepeat for the retry service before the screen closes.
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

import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.UpLoadFailRepeat;
import com.example.administrator.vipguser.beans.UpdateFriendsCircleHolder;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.EditJottingsMainCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.service.UpLoadFailRepeatServer;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 写随笔: text and up to nine pictures, published to the friends circle. An upload that does not
 * reach the server is handed to UpLoadFailRepeatServer, which sends it again in the background.
 */
public class EditJottingsActivity extends GBaseActivity implements EditDialogAction {
    private static final int maxPhotoNum = 9;
    /**
     * Its entry in RequestServerManager's table names the values content, province, city, in that
     * order.
     */
    private static final String action = "/vcm/friendCircle/add";

    private EditText ed_content;
    private MaterialListView material_listview;
    private CameraUtil cameraUtil;
    private EditDialog editDialog;
    /**
     * Upload order follows this list, one "files" part per picture.
     */
    private List<PhotoModel> photoModelList = new ArrayList<>();
    /**
     * Blocks a second publish while one is in flight; cleared only on failure, since success
     * closes the screen.
     */
    private boolean isUpload;

    /**
     * A camera photo joins the pictures as it is, without cropping.
     */
    private Handler imageDealHandler = new Handler() {
        @SuppressLint("WrongCall")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ImageDealTheard.WHAT_IMAGE_PATH && !TextUtils.isEmpty((String) msg.obj)) {
                // No cap is checked here. The camera is reached only through the add square, which
                // is shown only while fewer than nine pictures are chosen.
                photoModelList.add(new PhotoModel((String) msg.obj, true));
                fillArrayInListView();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_edit_jottings);
        setTopTitle("随笔");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        setRightText(View.VISIBLE, "发布");
        setRightTextColor(getResources().getColor(R.color.blue_light));
        // Pictures passed in are added without the nine-picture cap.
        List<PhotoModel> list = (List<PhotoModel>) getIntent().getSerializableExtra("imagePathList");
        if (list != null) {
            photoModelList.addAll(list);
        }
        ed_content = (EditText) findViewById(R.id.ed_content);
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        cameraUtil = new CameraUtil(getActivity());
        // Only two items, so clickItem3 and clickItem4 are never chosen from this dialog.
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择"}, this);
        fillArrayInListView();
        EventBus.getDefault().register(this);
    }

    /**
     * One square per picture, then the add square while fewer than nine are chosen.
     */
    private void fillArrayInListView() {
        List<Card> cards = new ArrayList<>();
        for (int i = 0; i < photoModelList.size(); i++) {
            EditJottingsMainCard card = new EditJottingsMainCard(getActivity());
            card.setItemData(photoModelList.get(i).getAttachUrl());
            card.setCurrentIndex(i);
            card.setItemClickEvent(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ShowPhotoActivity_new.class);
                    // The tapped square's tag supplies the picture's index, so the viewer opens at
                    // that picture.
                    intent.putExtra("position", (Integer) view.getTag());
                    intent.putExtra("imagePathList", (Serializable) photoModelList);
                    startActivity(intent);
                }
            });
            cards.add(card);
        }
        // With nine pictures there is no add square, so no more can be picked from the grid.
        if (photoModelList.size() < maxPhotoNum) {
            EditJottingsMainCard card = new EditJottingsMainCard(getActivity());
            card.setAddIcon(true);
            card.setAddItemClickListener(new EditJottingsMainCard.IonAddItemClick() {
                @Override
                public void onAddItemClick() {
                    editDialog.show();
                }
            });
            cards.add(card);
        }
        // Cleared right before refilling so the grid holds only this pass's cards.
        material_listview.clear();
        material_listview.addAll(cards);
    }

    /**
     * The pictures checked in the device album join the chosen ones.
     */
    public void onEventMainThread(PhotoListHolder holder) {
        for (PhotoModel photo : holder.photoList) {
            // Capped for each picture: with seven chosen and four checked, only the first two
            // checked ones are added.
            if (photo.isChecked() && photoModelList.size() < maxPhotoNum) {
                photoModelList.add(photo);
            }
        }
        fillArrayInListView();
    }

    /**
     * The pictures left after one was deleted in the viewer.
     */
    public void onEventMainThread(List<PhotoModel> photos) {
        // The viewer's list replaces the current one wholesale.
        photoModelList.clear();
        photoModelList.addAll(photos);
        fillArrayInListView();
    }

    @Override
    public void clickItem1() {
        cameraUtil.openCamera();
    }

    @Override
    public void clickItem2() {
        Intent intent = new Intent(getActivity(), PhotoListFromDeviceActivity.class);
        // The album is told how many slots are free, so with six chosen it allows three.
        intent.putExtra("maxPhotoNum", maxPhotoNum - photoModelList.size());
        startActivity(intent);
    }

    @Override
    public void clickItem3() {
    }

    @Override
    public void clickItem4() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to CameraUtil, whose worker reports the photo's path to
        // imageDealHandler.
        cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(imageDealHandler));
    }

    @Override
    public void doClickLeftImg() {
        // Always goes through goBack, even when nothing was written.
        EditCriticalActivity.goBack(this, null);
    }

    @Override
    public void onBackPressed() {
        EditCriticalActivity.goBack(this, null);
    }

    /**
     * 发布: the text, the member's region ("province,city", sent only when both are known) and the
     * pictures as "files".
     */
    @Override
    public void doClickRightText() {
        super.doClickRightText();
        String content = ed_content.getText().toString().trim();
        // Either text or at least one picture is enough to publish.
        if (TextUtils.isEmpty(content) && photoModelList.isEmpty()) {
            AppConfig.showToast(getActivity(), "亲，说点什么吧");
            return;
        }
        if (isUpload) {
            AppConfig.showToast(getActivity(), "拼命发布中，稍等会呗！");
            return;
        }
        isUpload = true;
        AppConfig.showToast(getActivity(), "拼命发布中...");
        String comefrom = AppConfig.getUser_2().getUserInfo().getComefrom();
        // Only a value with exactly two parts gives a region. "A,B" sends province A and city B;
        // "A" alone or "A,B,C" sends neither.
        String[] region = TextUtils.isEmpty(comefrom) ? new String[0] : comefrom.split(",");
        // Kept as a list, nulls included, so the same values can go into the retry request.
        final List<String> params = Arrays.asList(content, region.length == 2 ? region[0] : null, region.length == 2 ? region[1] : null);
        final List<String> paths = new ArrayList<>();
        List<Map<String, File>> files = new ArrayList<>();
        for (PhotoModel photo : photoModelList) {
            paths.add(photo.getAttachUrl());
            Map<String, File> file = new HashMap<>();
            // Each picture's attachUrl is used as a local file path, and all of them go under the
            // same "files" key.
            file.put("files", new File(photo.getAttachUrl()));
            files.add(file);
        }
        RequestServerManager.getInstance().handleMethodMultipart(Constant.getRootUrl() + action,
                params.get(1) != null ? RequestServerManager.GetMultipartEntity(action, files, params.get(0), params.get(1), params.get(2))
                        : RequestServerManager.GetMultipartEntity(action, files, params.get(0)),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // Uses the application context, because the activity is closing.
                        AppConfig.showToast(AppConfig.getInstance(), "发布成功");
                        EventBus.getDefault().post(new UpdateFriendsCircleHolder());
                        finish();
                    }

                    @Override
                    public void onFail(int statusCode, String msgCode, String msg) {
                        isUpload = false;
                        // A refusal is shown; an upload that did not get through is sent again later.
                        if (statusCode == 200) {
                            AppConfig.showToast(getActivity(), msgCode);
                            return;
                        }
                        UpLoadFailRepeat repeat = new UpLoadFailRepeat();
                        repeat.setActionName(action);
                        // A copy of the values, nulls included, and the picture paths let the
                        // service rebuild the same request.
                        repeat.setParamsList(new ArrayList<>(params));
                        repeat.setFilesUrlList(paths);
                        Intent intent = new Intent(getActivity(), UpLoadFailRepeatServer.class);
                        intent.putExtra(UpLoadFailRepeatServer.upLoadFailRepeatTag, repeat);
                        startService(intent);
                        AppConfig.showToast(AppConfig.getInstance(), "网络不给力，稍后自动重新发布");
                        // Closes once the retry is handed over, so the member does not resubmit.
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here to match the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
