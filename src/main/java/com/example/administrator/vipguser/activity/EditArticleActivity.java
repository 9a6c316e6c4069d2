/*
 * Edits one ArticleBiJiAndWenZhang model shared by all the cards, and rebuilds the card list from
 * that model and the current step whenever anything changes. Pictures arrive from the camera via
 * crop, from the album or library as EventBus events, or back from the viewer. Every new picture
 * goes through addPhoto, which uses pickChaTu and pickFor to decide whether it is a cover, the
 * notes' illustration, or a paragraph's. The right button checks the model and moves to step 2,
 * and on step 2 taskArticleUpload flattens the model into form fields and files and posts it. A
 * successful save opens the preview. The screen registers on the bus in onCreate and unregisters
 * in onDestroy.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.beans.EditImage;
import com.example.administrator.vipguser.beans.EditImageList;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.beans.PartDuangLuo;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.ArticleItemHeadOrder1;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.ArticleItemHeadOrder2;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditAricleStep2FooterCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditAricleStep2HeaderCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditAricleStep2ItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditNotesStep2Card;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑笔记 (selectorType 2) 或文章 (3). Step 1: the cover pictures, whom it is written to and the
 * music; step 2: the title with the text and one illustration (notes) or paragraphs each with an
 * illustration (article). "预览" saves it as the review does and opens its preview page.
 */
public class EditArticleActivity extends GBaseActivity implements EditDialogAction {
    /**
     * Caps the cover pictures: addPhoto drops any beyond five, and the album is asked for only the
     * number still free.
     */
    private static final int maxPhotoNum = 5;
    /**
     * Taken from the intent, and also sent to the server as "pattern" and used to choose the
     * preview page.
     */
    private int selectorType;
    /**
     * Only 1 or 2: the right button moves it to 2 and the left button back to 1.
     */
    private int step = 1;
    private ArticleBiJiAndWenZhang articleBiJi;
    /**
     * card1 is rebuilt on each step-1 pass. card2 is created once, by the first build in onCreate,
     * and reused, so it exists when music arrives and keeps its state across rebuilds.
     */
    private ArticleItemHeadOrder1 card1;
    private ArticleItemHeadOrder2 card2;
    private MaterialListView material_listview;
    private CameraUtil cameraUtil;
    private EditDialog editDialog;
    /**
     * Blocks a second submit while one is in flight; both upload callbacks clear it.
     */
    private boolean isUpload;
    /**
     * Where the next picked picture goes: the cover pictures, else the notes' illustration
     * (pickFor null) or that paragraph's.
     */
    private boolean pickChaTu;
    private PartDuangLuo pickFor;

    /** A camera or album picture is cropped first. */
    private Handler imageDealHandler = new Handler() {
        @SuppressLint("WrongCall")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ImageDealTheard.WHAT_IMAGE_PATH && !TextUtils.isEmpty((String) msg.obj)) {
                Intent intent = new Intent(getActivity(), CropImageActivity.class);
                intent.putExtra("TagCropBitmap", (String) msg.obj);
                intent.putExtra("isAspectRatioXSeekTag", true);
                // Code 99 is the one onActivityResult checks to take the cropped picture.
                startActivityForResult(intent, 99);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_edit_critical);
        selectorType = getIntent().getIntExtra("selectorType", CreateActModeActivity_new.actModeType_Notes);
        articleBiJi = new ArticleBiJiAndWenZhang();
        // Cover pictures chosen on the previous screen. They are added as they are; the
        // five-picture cap is applied only by addPhoto.
        List<PhotoModel> list = (List<PhotoModel>) getIntent().getSerializableExtra("imagePathList");
        if (list != null) {
            articleBiJi.getTitleImgList().addAll(list);
        }
        // An article starts with one paragraph.
        articleBiJi.getPartDuangLuoList().add(new PartDuangLuo());
        setTopTitle(selectorType == CreateActModeActivity_new.actModeType_Notes ? "笔记" : "文章");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        setRightText(View.VISIBLE, "下一步");
        setRightTextColor(getResources().getColor(R.color.blue_light));
        setBottomLine(View.VISIBLE);
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        cameraUtil = new CameraUtil(getActivity());
        // The three items call clickItem1, clickItem2 and clickItem3 in that order.
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择", "从G.mall图库中选择"}, this);
        fillArrayInListView();
        EventBus.getDefault().register(this);
    }

    private void fillArrayInListView() {
        // The pictures' nested list is emptied before it is built again.
        if (card1 != null && card1.getOnDeleteFreshUIPressedListener() != null) {
            card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null, null);
        }
        // Cleared first so the list holds only the cards built on this pass.
        material_listview.clear();
        List<Card> cards = new ArrayList<>();
        if (step == 1) {
            card1 = new ArticleItemHeadOrder1(getActivity());
            List<EditImage> images = new ArrayList<>();
            // The cover card shows the pictures by path, so each PhotoModel is turned into an
            // EditImage carrying its attachUrl.
            for (PhotoModel photo : articleBiJi.getTitleImgList()) {
                EditImage image = new EditImage();
                image.setImagePath(photo.getAttachUrl());
                images.add(image);
            }
            EditImageList imageList = new EditImageList();
            imageList.setImageList(images);
            card1.setImageList(imageList);
            card1.setOnNormalButtonPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card card) {
                    // The tapped view's tag holds the picture path, or is empty for the add
                    // square.
                    gotoShowPhoto((String) view.getTag());
                }
            });
            cards.add(card1);
            // Built only once, which keeps the music it was given on later rebuilds.
            if (card2 == null) {
                card2 = new ArticleItemHeadOrder2(getActivity());
                card2.setArticleBiJi(articleBiJi);
                card2.setArticleType(selectorType == CreateActModeActivity_new.actModeType_Notes ? "单图文板式" : "多图文板式");
                card2.setOnNormalButtonPressedListener(new OnButtonPressListener() {
                    @Override
                    public void onButtonPressedListener(View view, Card card) {
                        startActivity(new Intent(getActivity(), AddMusicActivity.class));
                    }
                });
            }
            cards.add(card2);
        } else if (selectorType == CreateActModeActivity_new.actModeType_Notes) {
            EditNotesStep2Card notes = new EditNotesStep2Card(getActivity());
            notes.setArticleBiJi(articleBiJi);
            notes.setOnLeftButtonPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card card) {
                    // A null pickFor later tells addPhoto the picture is the notes' illustration.
                    pickIllustration(null);
                }
            });
            cards.add(notes);
        } else {
            EditAricleStep2HeaderCard header = new EditAricleStep2HeaderCard(getActivity());
            header.setArticleBiJiAndWenZhang(articleBiJi);
            cards.add(header);
            // One card per paragraph, each holding that paragraph object, so edits go straight
            // into the model.
            for (int i = 0; i < articleBiJi.getPartDuangLuoList().size(); i++) {
                final EditAricleStep2ItemCard item = new EditAricleStep2ItemCard(getActivity());
                item.setPosition(i);
                item.setPartDuangLuo(articleBiJi.getPartDuangLuoList().get(i));
                item.setOnAddFreshUIPressedListener(new OnButtonPressListener() {
                    @Override
                    public void onButtonPressedListener(View view, Card card) {
                        // The paragraph is captured from this card, so the picked picture lands on
                        // the paragraph that was tapped.
                        pickIllustration(item.getPartDuangLuo());
                    }
                });
                cards.add(item);
            }
            EditAricleStep2FooterCard footer = new EditAricleStep2FooterCard(getActivity());
            footer.setArticleBiJiAndWenZhang(articleBiJi);
            footer.setOnAddFreshUIPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card card) {
                    PartDuangLuo part = new PartDuangLuo();
                    // The new paragraph's position is the old count, so with two paragraphs the
                    // new one gets 2. The whole list is then rebuilt to show it.
                    part.setPositon(articleBiJi.getPartDuangLuoList().size());
                    articleBiJi.getPartDuangLuoList().add(part);
                    fillArrayInListView();
                }
            });
            cards.add(footer);
        }
        material_listview.addAll(cards);
    }

    /** An empty tag is the add square: pick a cover picture; else view the pictures. */
    private void gotoShowPhoto(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            pickChaTu = false;
            editDialog.show();
            return;
        }
        // The last cover with a matching path wins; if none matches, the viewer opens at the first
        // picture.
        int position = 0;
        for (int i = 0; i < articleBiJi.getTitleImgList().size(); i++) {
            if (imagePath.equals(articleBiJi.getTitleImgList().get(i).getAttachUrl())) {
                position = i;
            }
        }
        Intent intent = new Intent(getActivity(), ShowPhotoActivity_new.class);
        intent.putExtra("position", position);
        // The viewer gets the live list, and deletions come back as a List<PhotoModel> event
        // handled below.
        intent.putExtra("imagePathList", (Serializable) articleBiJi.getTitleImgList());
        startActivity(intent);
    }

    private void pickIllustration(PartDuangLuo part) {
        pickChaTu = true;
        pickFor = part;
        editDialog.show();
    }

    private void addPhoto(PhotoModel photo) {
        if (!pickChaTu) {
            // A cover beyond the fifth is dropped without any message.
            if (articleBiJi.getTitleImgList().size() < maxPhotoNum) {
                articleBiJi.getTitleImgList().add(photo);
            }
        } else if (pickFor == null) {
            // Replaces any earlier notes illustration, so only the last one picked is kept.
            articleBiJi.setChaTuUrl(photo);
        } else {
            pickFor.setChaTuPhotoModel(photo);
        }
    }

    public void onEventMainThread(PhotoModel photo) {
        addPhoto(photo);
        fillArrayInListView();
    }

    public void onEventMainThread(PhotoListHolder holder) {
        // Only checked pictures are taken, and addPhoto still caps the covers. With four covers
        // and three checked, only the first checked one is added. When picking an illustration
        // each checked picture replaces the previous one, so the last one wins.
        for (PhotoModel photo : holder.photoList) {
            if (photo.isChecked()) {
                addPhoto(photo);
            }
        }
        fillArrayInListView();
    }

    /** The cover pictures left after one was deleted in the viewer. */
    public void onEventMainThread(List<PhotoModel> photos) {
        // Replaces the whole cover list with what the viewer sends back rather than merging.
        articleBiJi.getTitleImgList().clear();
        articleBiJi.getTitleImgList().addAll(photos);
        fillArrayInListView();
    }

    /** Music chosen from the device or the library (a picture is passed the same way, and is skipped). */
    public void onEventMainThread(MusicPath music) {
        if (!music.isPhoto()) {
            articleBiJi.setMusicPath(music);
            articleBiJi.setMusicName(music.getFileName());
            // card2 is reused across rebuilds, so it is told the new path directly.
            card2.setMusicPath(music.getAttachUrl());
            fillArrayInListView();
        }
    }

    /** Published from the preview page: this editor closes. */
    public void onEventMainThread(UpdateHuoDong updateHuoDong) {
        if (updateHuoDong.isNeedRefresh())
            finish();
    }

    @Override
    public void clickItem1() {
        // The camera's picture comes back through onActivityResult and the handler, which sends it
        // on to be cropped.
        cameraUtil.openCamera();
    }

    @Override
    public void clickItem2() {
        Intent intent = new Intent(getActivity(), PhotoListFromDeviceActivity.class);
        // An illustration takes one picture; covers take the free slots, so with three covers the
        // album allows two.
        intent.putExtra("maxPhotoNum", pickChaTu ? 1 : maxPhotoNum - articleBiJi.getTitleImgList().size());
        startActivity(intent);
    }

    @Override
    public void clickItem3() {
        Intent intent = new Intent(getActivity(), PhotoFromGmallActivity.class);
        // Library pictures are always picked one at a time.
        intent.putExtra("maxPhotoNum", 1);
        intent.putExtra("isSingle", true);
        startActivity(intent);
    }

    @Override
    public void clickItem4() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop is taken here. Every other result, including a cancelled crop,
        // goes to CameraUtil with a worker that reports the picture's path to imageDealHandler.
        if (resultCode == RESULT_OK && requestCode == 99) {
            String filePath = data.getStringExtra("TagCropBitmap");
            if (filePath != null) {
                addPhoto(new PhotoModel(filePath, true));
                // Rebuilt so the new cover or illustration shows at once.
                fillArrayInListView();
            }
        } else {
            cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(imageDealHandler));
        }
    }

    /** Step 2 goes back to step 1; leaving asks first unless nothing was written. */
    @Override
    public void doClickLeftImg() {
        if (step == 2) {
            step = 1;
            setRightText(View.VISIBLE, "下一步");
            fillArrayInListView();
        } else if (selectorType == CreateActModeActivity_new.actModeType_Notes ? articleBiJi.isEmptyBiji() : articleBiJi.isEmptyWenzhang()) {
            finish();
        } else {
            EditCriticalActivity.goBack(this, null);
        }
    }

    @Override
    public void onBackPressed() {
        doClickLeftImg();
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        // Checked before the step, so both "下一步" and "预览" need at least one cover picture.
        if (articleBiJi.getTitleImgList().size() == 0) {
            AppConfig.showToast(getActivity(), "亲，要选择图片噢！");
        } else if (step == 1) {
            step = 2;
            setRightText(View.VISIBLE, "预览");
            fillArrayInListView();
        } else if (TextUtils.isEmpty(articleBiJi.getTitle())) {
            AppConfig.showToast(getActivity(), "亲，标题不能为空");
        } else if (TextUtils.isEmpty(text())) {
            AppConfig.showToast(getActivity(), "亲，内容不能为空");
        } else if (isUpload) {
            AppConfig.showToast(getActivity(), "拼命生成中，稍等会呗！");
        } else {
            AppConfig.showToast(getActivity(), "拼命生成中...");
            // Set before the request so a second tap meanwhile gets the "wait" toast.
            isUpload = true;
            taskArticleUpload();
        }
    }

    /** The notes' text, or the paragraphs' texts together. */
    private String text() {
        if (selectorType == CreateActModeActivity_new.actModeType_Notes) {
            // May be null; TextUtils.isEmpty in the caller treats that as empty.
            return articleBiJi.getContent();
        }
        StringBuilder text = new StringBuilder();
        for (PartDuangLuo part : articleBiJi.getPartDuangLuoList()) {
            // Paragraphs with no text add nothing, so the article passes the content check if any
            // one paragraph has text. For example, one empty paragraph and one with "abc" gives
            // "abc".
            text.append(part.getContentDuangLuo() == null ? "" : part.getContentDuangLuo());
        }
        return text.toString();
    }

    /** A library item (an http address) is sent by its attachId, a local file as prefix.file. */
    private void putAttach(HashMap<String, File> mapFile, HashMap<String, String> map, String prefix, String url, String attachId) {
        // Any path containing "http" counts as a library item and is sent only by its id.
        if (url.contains("http")) {
            map.put(prefix + ".attachId", attachId);
        } else {
            // The local file must exist, because getRequestParams throws for a missing file before
            // anything is posted.
            mapFile.put(prefix + ".file", new File(url));
        }
    }

    /**
     * 接口:/vcm/commonActivity/saveCompleteActivity
     * 提交笔记或文章，成功后打开预览
     */
    private void taskArticleUpload() {
        HashMap<String, File> mapFile = new HashMap<String, File>();
        HashMap<String, String> map = new HashMap<String, String>();
        // Covers are indexed in list order. Two covers, a library one then a local one, send
        // attachs[0].attachId and attachs[1].file, both with attachType 1.
        for (int i = 0; i < articleBiJi.getTitleImgList().size(); i++) {
            PhotoModel photo = articleBiJi.getTitleImgList().get(i);
            putAttach(mapFile, map, "attachs[" + i + "]", photo.getAttachUrl(), photo.getAttachId());
            map.put("attachs[" + i + "].attachType", "1");
        }
        map.put("title", articleBiJi.getTitle());
        // The creator is the logged-in member's id, and the "say to" text goes as activityName.
        map.put("creator", AppConfig.getUser_2().getUserInfo().getId());
        map.put("activityName", articleBiJi.getSayto());
        map.put("pattern", String.valueOf(selectorType));
        map.put("showWhere", "64");
        if (selectorType == CreateActModeActivity_new.actModeType_Notes) {
            map.put("content", articleBiJi.getContent());
            // The illustration is sent only when it has a path.
            if (!TextUtils.isEmpty(articleBiJi.getChaTuUrl().getAttachUrl())) {
                putAttach(mapFile, map, "chaTu", articleBiJi.getChaTuUrl().getAttachUrl(), articleBiJi.getChaTuUrl().getAttachId());
            }
        } else {
            for (int i = 0; i < articleBiJi.getPartDuangLuoList().size(); i++) {
                PartDuangLuo part = articleBiJi.getPartDuangLuoList().get(i);
                String prefix = "paragraphs[" + i + "]";
                // Null title or text is sent as an empty string, so every paragraph index carries
                // both fields.
                map.put(prefix + ".title", part.getTitleDuangLuo() == null ? "" : part.getTitleDuangLuo());
                map.put(prefix + ".content", part.getContentDuangLuo() == null ? "" : part.getContentDuangLuo());
                if (part.getChaTuPhotoModel() != null && !TextUtils.isEmpty(part.getChaTuPhotoModel().getAttachUrl())) {
                    // A paragraph's illustration goes under paragraphs[i].attachId or
                    // paragraphs[i].file, by the same rule as the covers.
                    putAttach(mapFile, map, prefix, part.getChaTuPhotoModel().getAttachUrl(), part.getChaTuPhotoModel().getAttachId());
                }
            }
        }
        // Music is sent only when a path was chosen.
        if (!TextUtils.isEmpty(articleBiJi.getMusicPath().getAttachUrl())) {
            putAttach(mapFile, map, "music", articleBiJi.getMusicPath().getAttachUrl(), articleBiJi.getMusicPath().getAttachId());
        }
        // Passing this screen lets the handler dismiss its dialog. With no list, no page is
        // changed.
        RequestServerManager.getInstance().handleMethod(this, null, null, false,
                Constant.getRootUrl() + "/vcm/commonActivity/saveCompleteActivity",
                RequestServerManager.getInstance().getRequestParams("/vcm/commonActivity/saveCompleteActivity", mapFile, map),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        isUpload = false;
                        // On success data is a JSON object, and its activityId names the saved
                        // item for the preview.
                        String activityID = ((JSONObject) baseResponse.getData()).getString("activityId");
                        // The preview page depends on the type: notes.jsp for notes, article.jsp
                        // for articles.
                        EditCriticalActivity.upLoadPreviewHtml5(EditArticleActivity.this,
                                selectorType == CreateActModeActivity_new.actModeType_Notes
                                        ? "/gmall/create/notes/notes.jsp?" : "/gmall/create/article/article.jsp?", activityID);
                    }

                    @Override
                    public void onFail(int statusCode, String msgCode, String msg) {
                        isUpload = false;
                        // Only a non-empty message is shown; status codes are not told apart here.
                        if (!TextUtils.isEmpty(msgCode))
                            AppConfig.showToast(getActivity(), "onFail:" + msgCode);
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
