/*
 * Lets the user browse gallery images in two tabs, each a PhotoFromGmallListFragment. The user can
 * preview one image or, in select mode, check up to maxPhotoNum and return them on EventBus. Image
 * cards post TempChoiceMoreImage: in browse mode it becomes a ToLookGmallPhoto event, and in
 * select mode it toggles the photo's checked flag and its place in checkPhoto. Fragments report
 * loaded photos with UpdatePhotoAllListHoder, which fills photoModelList or clears every
 * selection. The right title text first switches to select mode, then submits; a MusicPath event
 * carrying a photo also returns a result and closes.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.ToLookGmallPhoto;
import com.example.administrator.vipguser.beans.UpdatePhotoAllListHoder;
import com.example.administrator.vipguser.fragment.PhotoFromGmallListFragment;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempChoiceMoreImage;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PhotoFromGmallActivity extends GBaseActivity {

    /**
     * Their values are sent to the fragment as decimal strings, and currentTabIndex holds one of
     * them.
     */
    public static final int INDEX_dynamic = 388;
    public static final int INDEX_static = 389;


    private TextView tv_left, tv_right;
    /**
     * Replaced in initView by the intent extra, which defaults to 0 when absent. With 0,
     * getCheckCount() >= 0 always holds, so no photo can be checked.
     */
    private int maxPhotoNum = 5;
    /**
     * false is browse mode, where a tap previews; true is select mode, where a tap checks or
     * unchecks.
     */
    private boolean isCheck = false;
    private FrameLayout framelayout_photo_gmall;
    private PhotoFromGmallListFragment fragment_dynamic; // 动态
    private PhotoFromGmallListFragment fragment_static; // 静态
    private LinearLayout ll_top_bar;//顶部类别
    /**
     * When true, the result is one PhotoModel; otherwise it is a PhotoListHolder.
     */
    private boolean isSingle;//是否单张选取

    /**
     * Photos appended from every fragment load; getCheckCount counts the checked flags in this
     * list.
     */
    private List<PhotoModel> photoModelList = new ArrayList<>();

    /**
     * Photos in the order they were checked. Its first entry is the single result, and the whole
     * list is the multi result.
     */
    private List<PhotoModel> checkPhoto = new ArrayList<>();

    private int currentTabIndex = INDEX_static; // 当前选择的是静态tab

    /**
     * When set, the tab bar is hidden, so only the static tab created in initFragment can be
     * shown.
     */
    private boolean isHaibo;

    private List<Card> cardList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_photo_from_gmall);

        EventBus.getDefault().register(this);
        initView();

        initFragment();
    }


    private void initFragment() {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager()
                .beginTransaction();
        // Fragments restored after a recreation are dropped at once, as the fields and tab that
        // pointed to them are gone.
        for (Fragment restored : getSupportFragmentManager().getFragments())
            fragmentTransaction.remove(restored);
        // 初始化首页fragment
        fragment_static = new PhotoFromGmallListFragment(INDEX_static + "");
        fragmentTransaction.add(R.id.framelayout_photo_gmall, fragment_static);
        fragmentTransaction.commitNow();
    }

    // 显示某一个fragment
    private void showTargetFragment() {
        setFashionTextState(currentTabIndex);
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        if (fragment_static != null)
            ft.hide(fragment_static);
        if (fragment_dynamic != null)
            ft.hide(fragment_dynamic);
        ft.show(getTargetFragment(currentTabIndex, ft));//  调用，显示当前index的Fragment
        ft.commit();
    }

    // 获取具体的某一个fragment
    private Fragment getTargetFragment(int index, FragmentTransaction ft) {
        Fragment fragment = null;
        switch (index) {
            case INDEX_dynamic:
                // 如果fragment_dynamic为空，则create一个并添加到界面上
                if (fragment_dynamic == null) {
                    fragment_dynamic = new PhotoFromGmallListFragment(INDEX_dynamic + "");
                    ft.add(R.id.framelayout_photo_gmall, fragment_dynamic);
                }
                fragment = fragment_dynamic;
                break;
            case INDEX_static:
                // 如果fragment_static为空，则create一个并添加到界面上
                if (fragment_static == null) {
                    fragment_static = new PhotoFromGmallListFragment(INDEX_static + "");
                    ft.add(R.id.framelayout_photo_gmall, fragment_static);
                }
                fragment = fragment_static;
                break;
        }
        return fragment;
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        maxPhotoNum = getIntent().getIntExtra("maxPhotoNum", 0);
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        isHaibo = getIntent().getBooleanExtra("isHaibo", false);
        setTopTitle("Gmall图库");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        setRightText(View.VISIBLE, "选择");
        setRightTextColor(Color.parseColor("#00b4FF"));

        framelayout_photo_gmall = (FrameLayout) findViewById(R.id.framelayout_photo_gmall);
        ll_top_bar = (LinearLayout) findViewById(R.id.ll_top_bar);
        tv_left = (TextView) findViewById(R.id.tv_left);
        // Both tab texts go to the overridden onClick: tv_left is the static tab and tv_right the
        // dynamic one.
        tv_left.setOnClickListener(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);

        if (isHaibo) {
            ll_top_bar.setVisibility(View.GONE);
        } else {
            ll_top_bar.setVisibility(View.VISIBLE);
        }
    }


    public void onEventMainThread(TempChoiceMoreImage image) {
        if (isCheck) {
            // The limit only blocks checking; an already checked photo can always be unchecked.
            // Example with maxPhotoNum 3 and three checked: tapping a fourth shows the limit
            // dialog and returns, while tapping a checked one unchecks it.
            if (getCheckCount() >= maxPhotoNum && !image.getPhotoModel().isChecked()) {
                // 超出选择最大数目，无处理
                SweetDialogManager.getInstance().showDialogByBasicText(this, "最多可选" + maxPhotoNum + "张图片", false, false);
                return;
            }
            // 选择或取消选择
            if (image.getPhotoModel().isChecked()) {
                image.getPhotoModel().setChecked(false);
                checkPhoto.remove(image.getPhotoModel());
            } else {
                image.getPhotoModel().setChecked(true);
                checkPhoto.add(image.getPhotoModel());
            }
            // Every registered NullResult subscriber receives this, including MyOrderActivity's
            // count request while that screen is alive.
            EventBus.getDefault().post(new NullResult());
        } else {
            // In browse mode nothing is checked; the tapped photo's type, as text, and its URL are
            // posted for a preview.
            ToLookGmallPhoto toLookGmallPhoto = new ToLookGmallPhoto();
            toLookGmallPhoto.setType(image.getPhotoModel().getType() + "");
            toLookGmallPhoto.setPositonUrl(image.getPhotoModel().getAttachUrl());
            EventBus.getDefault().post(toLookGmallPhoto);
        }
    }


    public void onEventMainThread(MusicPath musicPath) {
        // MusicPath events that are not photos are ignored. A photo one becomes a checked
        // PhotoModel, and the screen closes after either result is posted.
        if (musicPath.isPhoto()) {
            PhotoModel photoModel = new PhotoModel(musicPath.getAttachUrl(), true);
            photoModel.setAttachId(musicPath.getAttachId());
            if (isSingle) {
                EventBus.getDefault().post(photoModel);
            } else {
                // 多张照片逻辑
                for (int i = 0; i < photoModelList.size(); i++) {
                    if (photoModelList.get(i).getAttachUrl().equals(photoModel.getAttachUrl())) {
                        photoModelList.get(i).setChecked(photoModel.isChecked());
                        checkPhoto.add(photoModelList.get(i));
                    }
                }
                // 返回选中图片的总list对象
                PhotoListHolder holder = new PhotoListHolder();
                // The holder gets a reference to checkPhoto itself, not a copy.
                holder.photoList = checkPhoto;
                EventBus.getDefault().post(holder);
            }
            getActivity().finish();
        }
    }


    public void onEventMainThread(UpdatePhotoAllListHoder photoAllListHoder) {

        // A non-null list is appended, not substituted, so photoModelList gathers photos from
        // every load. A null list means a tab's data was reloaded: checkPhoto is emptied and every
        // flag is reset, so the limit count starts again at 0.
        if (photoAllListHoder.getPhotos_all() != null) {
            // 图片总list对象
            photoModelList.addAll(photoAllListHoder.getPhotos_all());
        } else {
            // 切换tag后当前fragment数据加载要清空当前fragment全部选择状态
            checkPhoto.clear();
            for (int i = 0; i < photoModelList.size(); i++) {
                if (photoModelList.get(i).isChecked()) {
                    photoModelList.get(i).setChecked(false);
                }
            }

        }
    }

    //点击监听
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                if (currentTabIndex != INDEX_dynamic) {
                    // 当前动态
                    currentTabIndex = INDEX_dynamic;
                    showTargetFragment();
                }
                break;
            case R.id.tv_left:
                if (currentTabIndex != INDEX_static) {
                    // 当前静态
                    currentTabIndex = INDEX_static;
                    showTargetFragment();
                }
                break;
        }

    }

    // 设置按钮的文字和背景状态
    private void setFashionTextState(int index) {
        tv_left.setBackgroundResource(R.color.transparent);
        tv_right.setBackgroundResource(R.color.transparent);
        int black = getResources().getColor(R.color.black);
        int white = getResources().getColor(R.color.white);
        tv_left.setTextColor(black);
        tv_right.setTextColor(black);
        switch (index) {
            case INDEX_dynamic:
                tv_right.setTextColor(white);
                tv_right.setBackgroundResource(R.drawable.layer_list_right_black_corner);
                break;
            case INDEX_static:
                tv_left.setTextColor(white);
                tv_left.setBackgroundResource(R.drawable.layer_list_left_black_corner);
                break;
        }
        // Setting a background drawable can replace a view's padding with the drawable's own, so
        // the same 10 px is set again on both tabs after the backgrounds change.
        final int textPadding = 10;
        tv_right.setPadding(textPadding, textPadding, textPadding, textPadding);
        tv_left.setPadding(textPadding, textPadding, textPadding, textPadding);
    }


    /**
     * In select mode a tap submits only when getCheckCount finds a checked photo. It posts
     * checkPhoto.get(0) in single mode or the whole checkPhoto list otherwise, then closes. With
     * nothing checked it shows a toast and returns to browse mode.
     */
    @Override
    public void doClickRightText() {
        super.doClickRightText();
        //保存查看状态的按钮
        if (isCheck) {
            //查看状态
            if (getCheckCount() > 0) {
                //选择不为0，提交
                if (isSingle) {
                    //单张
                    EventBus.getDefault().post(checkPhoto.get(0));
                } else {
                    //多张
                    PhotoListHolder holder = new PhotoListHolder();
                    holder.photoList = checkPhoto;
                    EventBus.getDefault().post(holder);
                }
                getActivity().finish();
            } else {
                //选择为零
                AppConfig.showToast(getActivity(), "没有选择照片");
                setRightText(View.VISIBLE, "选择");
                isCheck = false;//恢复为查看状态
            }
        } else {
            setRightText(View.VISIBLE, "完成");
            isCheck = true;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //获取对应数量的选择的照片
    public int getCheckCount() {
        int PhotoCount = 0;
        for (int i = 0; i < photoModelList.size(); i++) {
            if (photoModelList.get(i).isChecked()) {
                PhotoCount++;
            }
        }
        return PhotoCount;
    }


}
