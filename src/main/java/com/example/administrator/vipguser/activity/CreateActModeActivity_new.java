/*
 * Lists four writing modes as cards and routes the chosen one to its editor, optionally after
 * collecting photos. A card press sets selectorType and maxPhotoNum. The first mode goes straight
 * to an editor; the others open a photo-source dialog. Photos come back by three routes: the
 * camera result (passed through CameraUtil and ImageDealTheard into imageDealHandler), the crop
 * result (request 99), and an EventBus PhotoListHolder from a picker. Each route ends in
 * startActivity(int), which launches the editor with photoModelList and finishes this screen. The
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.CreateActMode;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.CreateActModeCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateActModeActivity_new extends GBaseActivity implements EditDialogAction, OnButtonPressListener {


    /**
     * The order matters: index i matches the actModeType constant with value i, getWebUrl(i) and
     * the name checks in onButtonPressedListener.
     */
    private String[] modeNames = new String[]{"随笔", "微言", "笔记", "文章"};
    private MaterialListView material_listview;

    public static final int actModeType_Jottings = 0;//随笔
    public static final int actModeType_Critical = 1;//微言
    public static final int actModeType_Notes = 2;//笔记
    public static final int actModeType_Article = 3;//文章

    private CameraUtil cameraUtil;
    private String imagePath = "";
    private EditDialog editDialog;
    /**
     * Set by onButtonPressedListener before any photo flow starts; read later by the handler,
     * onActivityResult, the EventBus callback and the dialog actions.
     */
    private int selectorType;
    private boolean isNeedToChoosePhoto = false;
    /**
     * Collects the chosen photos and is handed to the editor as a Serializable extra; the cast
     * holds because the field is an ArrayList.
     */
    private List<PhotoModel> photoModelList = new ArrayList<>();
    /**
     * Set to 9 for the first mode and 5 for the others; forwarded to both photo pickers.
     */
    int maxPhotoNum;

    /**
     * Receives the processed image path from ImageDealTheard on the main thread; case 1 does
     * nothing.
     */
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
                    if (path != null && !path.equals("")) {
                        // For the first mode the image is added directly. For the other modes it
                        // goes through CropImageActivity, whose result returns under request code
                        // 99.
                        if (selectorType == actModeType_Jottings) {
                            PhotoModel photoModel = new PhotoModel();
                            photoModel.setAttachUrl(path);
                            photoModelList.add(photoModel);
                            startActivity(selectorType);
                        } else {
                            Intent intent = new Intent(getActivity(),
                                    CropImageActivity.class);
                            // The same "TagCropBitmap" key is read back from the result intent in
                            // onActivityResult.
                            intent.putExtra("TagCropBitmap", path);
                            intent.putExtra("isAspectRatioXSeekTag", true);
                            startActivityForResult(intent, 99);
                        }

                    }

                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initTitle();
        initView();
        fillArrayInListView();
        // Needed so onEventMainThread receives the PhotoListHolder posted by a photo picker.
        EventBus.getDefault().register(this);
    }


    private void initTitle() {
        setTopTitle("表达");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
    }


    @SuppressLint("ResourceAsColor")
    private void initView() {
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        cameraUtil = new CameraUtil(getActivity());
        // This three-item dialog is replaced in showSelectPhotoDialog before it is ever shown.
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择", "从G.mall图库中选择"}, this);

    }


    private void fillArrayInListView() {
        List<Card> cards = new ArrayList<>();
        for (int i = 0; i < modeNames.length; i++) {
            CreateActMode actMode = new CreateActMode();
            actMode.setName(modeNames[i]);
            // Index 0 gets an empty URL; indices 1 to 3 get their HTML5 example pages.
            actMode.setWebUrl(getWebUrl(i));
            CreateActModeCard card = new CreateActModeCard(getActivity());
            card.setOnNormalButtonPressedListener(this);
            card.setMode(actMode);
            cards.add(card);
        }
        material_listview.addAll(cards);
    }


    private String getWebUrl(int position) {
        String url = "";
        switch (position) {
            case 0:
                url = "";
                break;
            case 1:
                url = Constant.HTML5.Html5_Example_Critical;
                break;
            case 2:
                url = Constant.HTML5.Html5_Example_Notes;
                break;
            case 3:
                url = Constant.HTML5.Html5_Example_Article;
                break;
            default:
                break;
        }
        return url;
    }


    /**
     * Replaces the list with the checked photos only: a holder with 4 photos, 2 of them checked,
     * leaves 2. It then opens the editor for the current selectorType.
     */
    public void onEventMainThread(PhotoListHolder holder) {
        photoModelList.clear();
        for (int i = 0; i < holder.photoList.size(); i++) {
            if (holder.photoList.get(i).isChecked()) {
                photoModelList.add(holder.photoList.get(i));
            }
        }

        startActivity(selectorType);
    }


    @Override
    public void doClickLeftText() {
        super.doClickLeftText();
        getActivity().finish();
    }


    /**
     * A private overload, distinct from Activity.startActivity(Intent). The last two modes share
     * EditArticleActivity and are told apart by the selectorType extra.
     */
    private void startActivity(int selectorType) {
        switch (selectorType) {
            case actModeType_Jottings:
                Intent intent = new Intent(getActivity(), EditJottingsActivity.class);
                intent.putExtra("imagePathList", (Serializable) photoModelList);
                startActivity(intent);
                break;
            case actModeType_Critical:
                Intent intent1 = new Intent(getActivity(), EditCriticalActivity.class);
                intent1.putExtra("imagePathList", (Serializable) photoModelList);
                startActivity(intent1);
                break;
            case actModeType_Notes:
                Intent intent2 = new Intent(getActivity(), EditArticleActivity.class);
                intent2.putExtra("imagePathList", (Serializable) photoModelList);
                intent2.putExtra("selectorType", selectorType);
                startActivity(intent2);
                break;
            case actModeType_Article:
                Intent intent3 = new Intent(getActivity(), EditArticleActivity.class);
                intent3.putExtra("imagePathList", (Serializable) photoModelList);
                intent3.putExtra("selectorType", selectorType);
                startActivity(intent3);
                break;
        }
        // Runs for any selectorType, so this screen closes even if no case matched.
        finish();
    }


    private void showSelectPhotoDialog() {
        // The first mode offers only camera and album. The third item, and with it clickItem3,
        // exists only for the other modes.
        if (selectorType == actModeType_Jottings) {
            editDialog = EditDialog.create(getActivity(), new String[]{
                    "拍照", "从手机相册选择"}, this);
            editDialog.show();
        } else {
            editDialog = EditDialog.create(getActivity(), new String[]{
                    "拍照", "从手机相册选择", "从G.mall图库中选择"}, this);
            editDialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the screen stays open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 99) {
                String filePath = data.getStringExtra("TagCropBitmap");
                // A missing crop path leaves the list and the screen unchanged.
                if (filePath != null) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setAttachUrl(filePath);
                    photoModel.setAttachId("");
                    photoModelList.add(photoModel);
                    isNeedToChoosePhoto = false;
                    startActivity(selectorType);
                }
            } else {
                // Any other request code is treated as a camera result. The image is processed off
                // the main thread and comes back as WHAT_IMAGE_PATH in imageDealHandler.
                cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(imageDealHandler));
            }
        }
    }


    @Override
    public void onButtonPressedListener(View view, Card card) {
        Bundle bundle = new Bundle();
        // The pressed view's tag carries the card's CreateActMode. It is matched by name against
        // modeNames, so the names and the array must stay in step.
        CreateActMode mode = (CreateActMode) view.getTag();
        if (mode.getName().equals(modeNames[0])) {
            maxPhotoNum = 9;
            selectorType = actModeType_Jottings;
            startActivity(selectorType);
        } else if (mode.getName().equals(modeNames[1])) {
            maxPhotoNum = 5;
            selectorType = actModeType_Critical;
            showSelectPhotoDialog();
        } else if (mode.getName().equals(modeNames[2])) {
            maxPhotoNum = 5;
            selectorType = actModeType_Notes;
            showSelectPhotoDialog();
        } else if (mode.getName().equals(modeNames[3])) {
            maxPhotoNum = 5;
            selectorType = actModeType_Article;
            showSelectPhotoDialog();
        }
    }


    @Override
    public void clickItem1() {
        cameraUtil.openCamera();
    }


    @Override
    public void clickItem2() {
        isNeedToChoosePhoto = true;
        // This picker is started without a result request, so its selection arrives through
        // EventBus in onEventMainThread.
        Intent intent = new Intent(getActivity(), PhotoListFromDeviceActivity.class);
        intent.putExtra("selectorType", selectorType);
        intent.putExtra("maxPhotoNum", maxPhotoNum);
        startActivity(intent);
    }


    @Override
    public void clickItem3() {
        Intent intent = new Intent(getActivity(), PhotoFromGmallActivity.class);
        intent.putExtra("selectorType", selectorType);
        intent.putExtra("maxPhotoNum", maxPhotoNum);
        startActivity(intent);
    }

    @Override
    public void clickItem4() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the activity is gone; this pairs with the registration in
        // onCreate.
        EventBus.getDefault().unregister(this);
    }
}
