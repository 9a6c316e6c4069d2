/*
 * Shows one head image full-screen with the person's name as the title, opened and closed through
 * TransitionCompat's shared transition. onCreate reads the intent, sets the title, loads the
 * image, registers with EventBus and then starts the transition. Back, the left title image, and
 * any ViewPageResult event all close through finishActivity.
 */
package com.example.administrator.vipguser.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.ab.util.AbLogUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.ViewPageResult;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.photoview.PhotoView;
import com.kale.activityoptions.transition.TransitionCompat;

import de.greenrobot.event.EventBus;

/**
 * 照片浏览类
 */
public class ShowPhotoActivity_HeadImg extends GBaseActivity {

    private Handler handler = new Handler();

    private Drawable mBackground;
    private PhotoView iv_image;
    private RelativeLayout activity_backGround;
    /**
     * getIntentData replaces these defaults; getStringExtra yields null when an extra is absent.
     */
    private String headImg = "";
    private String personName = "";


    private int height;
    private int width;
    private int left;
    private int top;
    /**
     * The animations start from or return to these offsets and scales.
     */
    private int mLeft, mTop;
    private float mScaleX, mScaleY;


    int mLeft_x, mTop_y;//预览大图坐标


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo_headimg);
        getIntentData();
        initTitle();
        initView();
        EventBus.getDefault().register(this);
        TransitionCompat.startTransition(this, R.layout.activity_show_photo_headimg);
    }

    private void getIntentData() {
        // Each position and size extra falls back to 0 when the caller leaves it out.
        left = getIntent().getIntExtra("locationX", 0);
        top = getIntent().getIntExtra("locationY", 0);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        headImg = getIntent().getStringExtra("headImg");
        personName = getIntent().getStringExtra("personName");
        AbLogUtil.e(getActivity(), "left==" + left + "+++++top==" + top);
    }

    private void initTitle() {
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        setTopTitle(personName);
        // Hidden here, but initView makes it visible again straight after.
        getTopBar().setVisibility(View.INVISIBLE);
    }

    private void initView() {
        iv_image = (PhotoView) findViewById(R.id.iv_image);
        activity_backGround = (RelativeLayout) findViewById(R.id.activity_backGround);
        // The listener does nothing, so tapping the image neither closes the activity nor posts an
        // event.
        iv_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // White drawable whose alpha both animations fade between 0 and 255.
        mBackground = new ColorDrawable(Color.WHITE);

        AppConfig.displayImageHttpOrFile(headImg, iv_image, ImageUtil.OptionsNormal());

        getTopBar().setVisibility(View.VISIBLE);


    }

    @SuppressLint("NewApi")
    private void activityEnterAnim() {
        // Pivot 0 anchors scaling at the top-left corner, so mLeft/mTop place that corner as the
        // image grows to full size over 500 ms.
        iv_image.setPivotX(0);
        iv_image.setPivotY(0);
        iv_image.setScaleX(mScaleX);
        iv_image.setScaleY(mScaleY);
        iv_image.setTranslationX(mLeft);
        iv_image.setTranslationY(mTop);

        iv_image.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mBackground, "alpha", 0, 255);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after the 500 ms animation: the background turns black and the title bar
                // shows.
                activity_backGround.setBackgroundColor(getResources().getColor(R.color.black));
                getTopBar().setVisibility(View.VISIBLE);

            }
        }, 500);
    }

    @SuppressLint("NewApi")
    private void activityExitAnim(Runnable runnable) {

        iv_image.setPivotX(0);
        iv_image.setPivotY(0);

        // Shrinks the image back to the start scale and offset, then runs the runnable when the
        // animation ends.
        iv_image.animate().scaleX(mScaleX).scaleY(mScaleY).translationX(mLeft).translationY(mTop).withEndAction(runnable).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mBackground, "alpha", 255, 0);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }


    @Override
    public void onBackPressed() {
        finishActivity();

    }

    @Override
    public void doClickLeftImg() {
        finishActivity();
    }

    public void onEventMainThread(ViewPageResult result) {
        finishActivity();
    }

    private void finishActivity() {
        // Closes with TransitionCompat's return transition instead of a plain finish.
        TransitionCompat.finishAfterTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no ViewPageResult events reach the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }


}
