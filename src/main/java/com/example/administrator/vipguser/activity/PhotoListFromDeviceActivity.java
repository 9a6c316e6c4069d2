/*
 * Lets the user pick up to maxPhotoNum JPEG or PNG images from the device's media store in a
 * four-column grid, and hands the picks back over EventBus. onCreate reads the intent and binds
 * the views, then loads photos on a background thread. It builds the grid cards on the UI thread
 * only after the query finishes, so photoModelList is full before fillArrayInList reads it. Each
 * TempChoiceMoreImage event received on the main thread toggles that card's PhotoModel within the
 * limit, then refreshes the counter and the submit button. Submitting posts a PhotoListHolder with
 * every loaded PhotoModel and closes the screen; the right title action clears all checks and
 * closes without posting.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempChoiceMoreImage;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PhotoListFromDeviceActivity extends GBaseActivity
{

    /**
     * Static, and overwritten by getIntentData from the "maxPhotoNum" extra, which defaults to 0
     * when absent. With 0, every attempt to check an unchecked photo shows the warning dialog.
     * Being static, the last value read is shared by any other instance of this activity.
     */
    public static int maxPhotoNum = 5;
    private MaterialListView material_listview;
    private LinearLayout ll_bottom;
    private TextView tv_image_count;
    private TextView tv_subimt;
    private TextView tv_maxNum;
    /**
     * Every photo shown in the grid, in display order. The checked flag on each entry is the
     * selection state, and submit posts this whole list, unchecked entries included.
     */
    private List<PhotoModel> photoModelList = new ArrayList<>();
    private List<Card> cardList = new ArrayList<>();
    /**
     * Paths the caller had already selected, from the "chosenPath" extra; may be null, and every
     * use checks for that.
     */
    private List<String> chosenPath;
    /**
     * Camera photo paths from the "takePicPath" extra. A path found in both this list and
     * chosenPath is shown at the head of the grid, pre-checked.
     */
    private ArrayList<String> takePicPath;
    private boolean isJustOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        // Paired with unregister in onDestroy; card tap events reach onEventMainThread only while
        // this registration is active.
        EventBus.getDefault().register(this);
        initTitle();
        getIntentData();
        initView();
        // The media store query runs off the UI thread. Card creation and material_listview.addAll
        // are posted back to the UI thread because views may only be touched there.
        new Thread()
        {
            @Override
            public void run()
            {
                getPhotoFromDevice();// 从本地读取图片
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fillArrayInList();// 填充数据
                    }
                });
            }

        }.start();
    }

    /**
     * Returns the grid column, 0 to 3, for a zero-based index: below 4 the index itself, otherwise
     * index % 4. For example, index 9 gives 9 % 4 = 1, the second column.
     */
    private int get4index(int index){
        if(index >= 4){
            if(index % 4 == 0){
                return 0;
            }else if(index % 4 == 1){
                return 1;
            }else if(index % 4 == 2){
                return 2;
            }else if(index % 4 == 3){
                return 3;
            }
        }
        return index;
    }

    /**
     * Builds one TempChoiceMoreImage card per PhotoModel, using its path as the card id, and adds
     * them all to the list view in one call. Edge columns get 10 of scaled padding on the screen
     * side and 5 on the inner side; inner columns get 5 on both sides.
     */
    private void fillArrayInList()
    {

        for (int i = 0; i < photoModelList.size(); i++)
        {
            final TempChoiceMoreImage tempChoiceMoreImage = new TempChoiceMoreImage(this);
            // Square cells: a quarter of the screen width minus a scaled 20, so four fit per row;
            // the height copies the width.
            tempChoiceMoreImage.setImageWidth((AppConfig.getInstance().screenWidth / 4) - AbViewUtil.scaleValue(this, 20));
            tempChoiceMoreImage.setImageHeight(tempChoiceMoreImage.getImageWidth());
            tempChoiceMoreImage.setPhotoModel(photoModelList.get(i));
            tempChoiceMoreImage.setId(photoModelList.get(i).getAttachUrl());
            switch (get4index(i)){
                case 0:
                    tempChoiceMoreImage.setPaddingTop(AbViewUtil.scaleValue(this, 10));
                    tempChoiceMoreImage.setPaddingLeft(AbViewUtil.scaleValue(this, 10));
                    tempChoiceMoreImage.setPaddingRight(AbViewUtil.scaleValue(this, 5));
                    tempChoiceMoreImage.setPaddingBottom(AbViewUtil.scaleValue(this, 5));
                    break;
                case 1:
                    tempChoiceMoreImage.setPaddingTop(AbViewUtil.scaleValue(this, 10));
                    tempChoiceMoreImage.setPaddingLeft(AbViewUtil.scaleValue(this, 5));
                    tempChoiceMoreImage.setPaddingRight(AbViewUtil.scaleValue(this, 5));
                    tempChoiceMoreImage.setPaddingBottom(AbViewUtil.scaleValue(this, 5));
                    break;
                case 2:
                    tempChoiceMoreImage.setPaddingTop(AbViewUtil.scaleValue(this, 10));
                    tempChoiceMoreImage.setPaddingLeft(AbViewUtil.scaleValue(this, 5));
                    tempChoiceMoreImage.setPaddingRight(AbViewUtil.scaleValue(this, 5));
                    tempChoiceMoreImage.setPaddingBottom(AbViewUtil.scaleValue(this, 5));
                    break;
                case 3:
                    tempChoiceMoreImage.setPaddingTop(AbViewUtil.scaleValue(this, 10));
                    tempChoiceMoreImage.setPaddingLeft(AbViewUtil.scaleValue(this, 5));
                    tempChoiceMoreImage.setPaddingRight(AbViewUtil.scaleValue(this, 10));
                    tempChoiceMoreImage.setPaddingBottom(AbViewUtil.scaleValue(this, 5));
                    break;
            }
            // Indexes 0 to 3 form the first row and keep a top padding of 10. From index 4 on, the
            // top padding set by the switch is lowered to 5.
            if(i>3){
                tempChoiceMoreImage.setPaddingTop(AbViewUtil.scaleValue(this, 5));
            }
            cardList.add(tempChoiceMoreImage);
        }
        material_listview.addAll(cardList);

    }

    private void getIntentData()
    {
        maxPhotoNum = getIntent().getIntExtra("maxPhotoNum", 0);
        chosenPath = getIntent().getStringArrayListExtra("chosenPath");
        takePicPath = getIntent().getStringArrayListExtra("takePicPath");
    }

    private void initTitle()
    {
        setTopTitle("所有图片");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
    }

    @SuppressLint("ResourceAsColor")
    private void initView()
    {
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_subimt = (TextView) findViewById(R.id.tv_subimt);
        tv_maxNum = (TextView) findViewById(R.id.tv_maxNum);
        // Reads maxPhotoNum, so getIntentData must run before initView, as onCreate orders them.
        tv_maxNum.setText("最多可选" + maxPhotoNum + "张");
        tv_subimt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 发送更新后的图片地址
                PhotoListHolder photoListHolder = new PhotoListHolder();
                // The activity's own list is assigned, not a filtered one, so receivers must check
                // isChecked on each entry to find the picks.
                photoListHolder.photoList = photoModelList;
                EventBus.getDefault().post(photoListHolder);
                getActivity().finish();

            }
        });
        tv_image_count = (TextView) findViewById(R.id.tv_image_count);
    }

    private void showWarningDialog()
    {
        SweetDialogManager.getInstance().showDialogByBasicText(this, "最多可选择" + maxPhotoNum + "张图片", false, false);
    }

    /**
     * Handles a tap from a grid card. Once getCheckCount() reaches maxPhotoNum, only unchecking is
     * allowed; checking another photo shows the warning instead. With maxPhotoNum 5 and five
     * checked, tapping a checked photo drops the count to 4, while tapping an unchecked one leaves
     * it at 5.
     */
    public void onEventMainThread(TempChoiceMoreImage tempChoiceMoreImage)
    {
        if (getCheckCount() >= maxPhotoNum && tempChoiceMoreImage.getPhotoModel().isChecked() == false)
        {
            showWarningDialog();
        } else
        {
            if (tempChoiceMoreImage.getPhotoModel().isChecked())
            {
                tempChoiceMoreImage.getPhotoModel().setChecked(false);
            } else
            {
                tempChoiceMoreImage.getPhotoModel().setChecked(true);
            }
            material_listview.getAdapter().notifyDataSetChanged();
        }
        // The counter and the submit button are recomputed after every event, refused ones
        // included. Submit is visible only while at least one photo is checked.
        if (getCheckCount() > 0)
        {
            tv_image_count.setText("" + getCheckCount());
            tv_subimt.setVisibility(View.VISIBLE);
        } else
        {
            tv_image_count.setText("0");
            tv_subimt.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the whole list on each call, so the cost grows with the number of device photos;
     * onEventMainThread calls it up to three times per tap.
     */
    public int getCheckCount()
    {
        int count = 0;
        for (int i = 0; i < photoModelList.size(); i++)
            if (photoModelList.get(i).isChecked())
            {
                count += 1;
            }
        return count;
    }

    @Override
    public void doClickRightText()
    {
        super.doClickRightText();
        // Unchecks every photo and finishes without posting a PhotoListHolder, so the caller
        // receives no selection from this path.
        for (PhotoModel photoModel : photoModelList)
        {
            photoModel.setChecked(false);
        }
        tv_subimt.setVisibility(View.GONE);
        tv_image_count.setText("" + getCheckCount());
        finish();
    }

    // 获取图片路径
    private void getPhotoFromDevice()
    {
        ContentResolver mContentResolver = getActivity().getContentResolver();
        // Asks for only the ID and file path columns of JPEG and PNG rows, newest ID first.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media._ID + " DESC");

        PhotoModel photoModel;
        // Camera photos the caller already chose go first and checked, before any media store row.
        // A path is added once for each matching pair across the two lists.
        if (chosenPath != null && takePicPath != null)
        {
            for (String cPath : chosenPath)
            {
                for (String tPath : takePicPath)
                {
                    if (cPath.equals(tPath))
                    {
                        photoModel = new PhotoModel(tPath,true);
                        photoModelList.add(photoModel);
                    }
                }
            }
        }
        while (mCursor.moveToNext())
        {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));// 路径
            // A chosen camera photo is already at the head of the grid, so its media store row is skipped.
            if (chosenPath != null && takePicPath != null && chosenPath.contains(path) && takePicPath.contains(path))
                continue;
            photoModel = new PhotoModel(path, false);
            // Any other media store path found in chosenPath starts checked, so earlier selections
            // are kept when the picker is reopened.
            if (chosenPath != null && chosenPath.size() > 0)
            {
                for (String item : chosenPath)
                {
                    if (path.equals(item))
                    {
                        photoModel.setChecked(true);
                    }
                }
            }
            photoModelList.add(photoModel);
        }
        mCursor.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops EventBus from holding this finished activity and delivering further card events to
        // it.
        EventBus.getDefault().unregister(this);
    }
}
