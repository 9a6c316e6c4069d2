/*
 * Shows a list of image paths as swipeable full-screen pages, opening at the tapped one, and keeps
 * the shared transition's start point matched to the page on screen, so the closing transition
 * returns to that image's cell in the source grid. onCreate reads the intent, sets an "n/total"
 * title, builds the pager, registers with EventBus and starts TransitionCompat's transition. On
 * the first page change the grid's top-left cell is worked out from the stored start point. Each
 * selection then uses it in setStartXY to write a new start point back to TransitionCompat. A page
 * tap, back, or the left title image each close through finishActivity.
 */
package com.example.administrator.vipguser.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.ViewPageResult;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.photoview.PhotoView;
import com.example.administrator.vipguser.widget.showPhoto.sample.HackyViewPager;
import com.kale.activityoptions.transition.TransitionCompat;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片浏览类
 */
public class ShowPhotoActivity_Circle extends GBaseActivity {

    /**
     * Runs the delayed overlay-to-pager swap in activityEnterAnim on the thread that created the
     * activity.
     */
    private Handler handler = new Handler();

    private Drawable mBackground;
    private ViewPager mViewPager;
    private ImageView iv_image;
    /**
     * getIntentData replaces this list with the intent's "imagePathList", and later code calls
     * size() and get() on it directly, so the caller must supply that extra.
     */
    private List<String> imagePaths = new ArrayList<>();
    private int height;
    private int width;
    private int left;
    private int top;
    private int mLeft, mTop;
    private float mScaleX, mScaleY;
    /**
     * Index of the page on screen; starts at the intent's "position" and follows every page
     * selection.
     */
    private int selector;
    /**
     * Keeps the opening index so activityExitAnim can tell whether the user swiped away from it.
     */
    private int oldPosition;


    int leftTopItemX;//第一张左上角的图片的X坐标
    int leftTopItemY;
    int imageWidth;//图片宽
    int imageMargin;//间隔
    int defaultX;//默认点击的X坐标，计算后得到的leftTopItemX，好计算显示图片。
    int defaultY;


    int mLeft_x, mTop_y;//预览大图坐标

    /**
     * Set once in initView for the opening image; scaleImageView subtracts them from the current
     * image's column and row.
     */
    int item_lei, item_hang;//当前行列

    /**
     * Makes onPageSelected derive the top-left cell only once, before setStartXY starts moving the
     * start point.
     */
    boolean isFirstSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo_circle);
        // Must run before initTitle and initView, because both read imagePaths and selector.
        getIntentData();
        initTitle();
        initView();
        // Lets onEventMainThread receive the ViewPageResult posted when a page is tapped; undone
        // in onDestroy.
        EventBus.getDefault().register(this);
        TransitionCompat.startTransition(this, R.layout.activity_show_photo_circle);
    }

    private void getIntentData() {
        imagePaths = getIntent().getStringArrayListExtra("imagePathList");
        selector = getIntent().getIntExtra("position", 0);
        oldPosition = selector;
        AbLogUtil.e(getActivity(), "left==" + left + "+++++top==" + top);
    }

    private void initTitle() {
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        // For example, selector 0 of five images gives "1/5".
        setTopTitle((selector + 1) + "/" + imagePaths.size());
    }

    private void initView() {
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        iv_image = (ImageView) findViewById(R.id.iv_image);

        // The overlay stays hidden; the pager shows the pages.
        iv_image.setVisibility(View.GONE);

        mViewPager.setAdapter(new SamplePagerAdapter(getActivity(), imagePaths));
        // This is called before the listener is attached, so no onPageSelected fires for the
        // opening page. The first callback comes on the first swipe, while selector still holds
        // the opening index.
        mViewPager.setCurrentItem(selector);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // This runs once. It works back from the clicked cell's start point to the
                // top-left cell, two cells per row for four images and three otherwise, as
                // setStartXY counts them. Example: selector 4 of nine, cell width 100, margin 20
                // gives leftTopItemX = defaultX - 120 and leftTopItemY = defaultY - 120.
                if (isFirstSelected) {
                    //算出第一张最左上角左标
                    defaultX = TransitionCompat.getmStartX();
                    // At this point TransitionCompat still holds the opening cell's start point,
                    // because setStartXY has not run yet.
                    defaultY = TransitionCompat.getmStartY();

                    // Besides four images, only selectors 0 to 8 are covered: 0–2 are row 1, 3–5
                    // row 2, 6–8 row 3. For a higher selector, leftTopItemX and leftTopItemY stay 0.
                    if (imagePaths.size() == 4) {
                        //    四张图是两行两列
                        leftTopItemX = defaultX - TransitionCompat.getmWidth() * (selector % 2) - imageMargin * (selector % 2);

                        // Four images lie in a two-by-two grid. Example: selector 3, cell width
                        // 100, margin 20 gives leftTopItemX = defaultX - 120 and leftTopItemY =
                        // defaultY - 120.
                        leftTopItemY = defaultY - TransitionCompat.getmWidth() * (selector / 2) - imageMargin * (selector / 2);

                    } else if (selector <= 2) {
                        //    当前图片在第一行
                        leftTopItemX = defaultX - TransitionCompat.getmWidth() * selector - imageMargin * selector;

                        leftTopItemY = defaultY;


                    } else if (selector <= 5) {
                        //    当前图片在第二行
                        leftTopItemX = defaultX - TransitionCompat.getmWidth() * (selector - 3) - imageMargin * (selector - 3);

                        leftTopItemY = defaultY - TransitionCompat.getmWidth() - imageMargin;

                    } else if (selector <= 8) {
                        //    当前图片在第三行
                        leftTopItemX = defaultX - TransitionCompat.getmWidth() * (selector - 6) - imageMargin * (selector - 6);

                        leftTopItemY = defaultY - TransitionCompat.getmWidth() * 2 - imageMargin * 2;

                    }

                    // Cleared so that later selections reuse the stored top-left cell and do not
                    // read a start point that setStartXY has already moved.
                    isFirstSelected = false;

                }


                setTopTitle((position + 1) + "/" + imagePaths.size());
                // Updated before setStartXY, whose parameter shadows this field.
                selector = position;
                setStartXY(position);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //获取图片宽和间隙距
        if (imagePaths.size() > 1) {
            // Cell width is taken from the transition's width; with a single image it and
            // imageMargin stay 0.
            imageWidth = TransitionCompat.getmWidth();

            // A 20-unit gap scaled by AbViewUtil to the screen.
            imageMargin = AbViewUtil.scaleValue(getActivity(), 20);


            // Columns and rows count from 1. Example: selector 5 of nine images gives column 3,
            // row 2; selector 0 takes the same (1,1) the formula would give.
            if (selector == 0) {
                item_lei = 1;
                item_hang = 1;
            } else if (imagePaths.size() == 4) {
                item_lei = (selector % 2) + 1;
                item_hang = (selector / 2) + 1;

            } else {
                item_lei = (selector % 3) + 1;
                item_hang = (selector / 3) + 1;

            }
        }

        // Loads the opening image into the hidden overlay, so it already shows that image for the
        // animations.
        AppConfig.displayImageHttpOrFile(imagePaths.get(selector), iv_image, ImageUtil.OptionsNormal());


    }


    /**
     * Places the given index's cell relative to the stored top-left cell and stores it as the
     * transition's start point. Example: top-left (50, 200), width 100, margin 20, index 4 of
     * nine: column 2, row 2, giving (170, 320).
     */
    private void setStartXY(int selector) {

        int width = imageWidth + imageMargin;
        int currentLei;
        int currentHang;

        if (selector == 0) {
            currentLei = 1;
            currentHang = 1;

        } else {

            if (imagePaths.size() == 4) {
                currentLei = (selector % 2) + 1;
                currentHang = (selector / 2) + 1;

            } else {
                currentLei = (selector % 3) + 1;
                currentHang = (selector / 3) + 1;

            }
        }

        // The same width is used for both the x step and the y step, so cells are treated as
        // square.
        int startX = (leftTopItemX + TransitionCompat.getmWidth() * (currentLei - 1)) + imageMargin * (currentLei - 1);
        int startY = (leftTopItemY + TransitionCompat.getmWidth() * (currentHang - 1)) + imageMargin * (currentHang - 1);

        // TransitionCompat's finishing transition then targets this cell instead of the one first
        // tapped.
        TransitionCompat.setmStartX(startX);
        TransitionCompat.setmStartY(startY);


    }


    /**
     * Starts the overlay at mScaleX/mScaleY and offset mLeft/mTop, then grows it to full size at
     * the origin over 500 ms while fading mBackground in. A pivot of 0 anchors scaling at the
     * top-left corner, so the translation is where that corner sits.
     */
    @SuppressLint("NewApi")
    private void activityEnterAnim() {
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

        // The 500 ms delay matches the animation length, so the pager replaces the overlay only
        // once the image has settled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_image.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
                getTopBar().setVisibility(View.VISIBLE);
                mViewPager.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }, 500);
    }

    /**
     * Reverse of the enter animation: the overlay shrinks back to the thumbnail's scale and offset
     * and fades the background out, then runs the given runnable at the end through withEndAction.
     */
    @SuppressLint("NewApi")
    private void activityExitAnim(Runnable runnable) {
        //当切换图片时,大图显示到对应的位置上.
        if (imagePaths.size() != 1) {
            if (oldPosition != selector) {

                // When more than one image exists and the page changed, the target becomes the
                // position scaleImageView computed, and the overlay is reloaded with the current
                // image.
                mLeft = mLeft_x;
                mTop = mTop_y;
                AppConfig.displayImageHttpOrFile(imagePaths.get(selector), iv_image, ImageUtil.OptionsNormal());

            }

        }


        iv_image.setPivotX(0);
        iv_image.setPivotY(0);


        AbLogUtil.e(getActivity(), "left==" + left + "+++++top==" + top);
        iv_image.animate().scaleX(mScaleX).scaleY(mScaleY).translationX(mLeft).translationY(mTop).withEndAction(runnable).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mBackground, "alpha", 255, 0);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     * 计算预览大图坐标
     */
    private void scaleImageView() {


        // The step per cell is this.width plus 25; the local width and item_lei/item_hang shadow
        // the fields. Example: width 100, opening at (1,1), current selector 4 of nine at (2,2)
        // gives mLeft_x = mLeft + 125 and mTop_y = mTop + 125.
        int width = this.width + 25;

        int item_lei;
        int item_hang;

        if (selector == 0) {
            item_lei = 1;
            item_hang = 1;
        } else if (imagePaths.size() == 4) {
            item_lei = (selector % 2) + 1;
            item_hang = (selector / 2) + 1;

        } else {
            item_lei = (selector % 3) + 1;
            item_hang = (selector / 3) + 1;

        }

        // The class-qualified names reach the opening column and row stored in the fields, past
        // the locals that shadow them.
        mLeft_x = mLeft + (item_lei - ShowPhotoActivity_Circle.this.item_lei) * width;
        mTop_y = mTop + (item_hang - ShowPhotoActivity_Circle.this.item_hang) * width;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the return transition, not the default finish.
        finishActivity();
    }

    @Override
    public void doClickLeftImg() {
        finishActivity();
    }

    /**
     * EventBus calls this on the main thread for each ViewPageResult posted while the activity is
     * registered, including page taps.
     */
    public void onEventMainThread(ViewPageResult result) {
        finishActivity();
    }

    private void finishActivity() {
        // Plays TransitionCompat's return transition toward the start point it currently holds.
        TransitionCompat.finishAfterTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds one PhotoView per page on demand and removes it when the pager drops the page.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        private Dialog dialog;
        private Context context;
        private List<String> data;


        public SamplePagerAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        /**
         * Replaces the list and refreshes. Because getItemPosition returns POSITION_NONE, every
         * page is then rebuilt.
         */
        public void setDate(List<String> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every existing page as gone after notifyDataSetChanged, so
            // each page is recreated from the current list.
            return POSITION_NONE;
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            AppConfig.displayImageHttpOrFile(data.get(position), photoView, ImageUtil.OptionsNormal());

            // Only pages with a non-empty path get tap-to-close.
            if (!TextUtils.isEmpty(data.get(position))) {
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewPageResult pageResult = new ViewPageResult();
                        // The activity's onEventMainThread receives this event and closes.
                        EventBus.getDefault().post(pageResult);

                    }
                });
            }

            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so identity comparison is enough.
            return view == object;
        }
    }


}
