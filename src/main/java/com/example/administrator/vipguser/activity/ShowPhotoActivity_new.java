/*
 * Shows a list of images as swipeable pages, with a "current/total" title that follows the visible
 * page. onCreate reads the intent extras into imagePaths and the mode flags, then builds the title
 * bar and the pager. A page listener or the circle indicator keeps selector on the visible page,
 * and the title-bar and dialog actions act on the entry at that index. Results leave through
 * EventBus: choosing an image posts a MusicPath, and deleting posts the shortened list before
 * closing. In friends-circle mode, long-pressing a page opens a dialog that saves the image to the
 * device's pictures.
 */
package com.example.administrator.vipguser.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ab.util.AbFileUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.ViewPageResult;
import com.example.administrator.vipguser.fragment.PhotoFromGmallListFragment;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.example.administrator.vipguser.widget.photoview.PhotoView;
import com.example.administrator.vipguser.widget.showPhoto.sample.CirclePageIndicator;
import com.example.administrator.vipguser.widget.showPhoto.sample.HackyViewPager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 图片的查看页面
 */
public class ShowPhotoActivity_new extends GBaseActivity implements EditDialogAction {
    private ViewPager mViewPager;
    /**
     * Page sources, one per page in pager order; the adapter is given this same list object.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Replaced in getIntentData by the "imagePathList" extra, so it is null when that extra is
     * absent.
     */
    private List<PhotoModel> photoModelList = new ArrayList<>();
    /**
     * Index of the visible page: it starts from the "position" extra, the listeners update it, and
     * doClickRightText and clickItem2 read it.
     */
    private int selector;
    /**
     * Static, so it is shared by every instance: getIntentData resets it and sets it from the
     * extra, then each SamplePagerAdapter.instantiateItem overwrites it for the page it builds.
     */
    public static boolean isGif;
    /**
     * Selects "use" mode, with a "使用" title action and a page listener, instead of a delete icon
     * and the circle indicator.
     */
    private boolean isShow;
    /**
     * Friends-circle mode takes precedence over isShow: it shows no right-hand title action, and
     * the dialog saves the image instead of deleting it.
     */
    private boolean fromFriendsCircle;
    private EditDialog editDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo_new);
        // Must run before initTitle and initView, because both read the flags and the size of
        // imagePaths.
        getIntentData();
        initTitle();
        initView();
        // Registers so that onEventMainThread can receive NullResult; onDestroy undoes this.
        EventBus.getDefault().register(this);
    }

    private void getIntentData() {
        isGif = false;
        photoModelList = (List<PhotoModel>) getIntent().getSerializableExtra("imagePathList");
        if (photoModelList != null && photoModelList.size() > 0) {
            for (int i = 0; i < photoModelList.size(); i++) {
                // An entry that is not a PhotoModel falls back to its string form as the path; a
                // PhotoModel contributes its attach URL.
                if (!(photoModelList.get(i) instanceof PhotoModel)) {
                    String url = String.valueOf(photoModelList.get(i));
                    imagePaths.add(url);
                } else {
                    imagePaths.add(photoModelList.get(i).getAttachUrl());
                }
            }

        }
        isGif = getIntent().getBooleanExtra(PhotoFromGmallListFragment.isGif, false);
        // With no "position" extra the pager opens on the first page.
        selector = getIntent().getIntExtra("position", 0);
        isShow = getIntent().getBooleanExtra("isShow", false);
        fromFriendsCircle=getIntent().getBooleanExtra("fromFriendsCircle",false);
    }

    private void initTitle() {
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
        if(!fromFriendsCircle){
            if (isShow) {
                setRightText(View.VISIBLE, "使用");
                setRightTextColor(getResources().getColor(R.color.blue_light));
            } else {
                setRightImg(View.VISIBLE, R.drawable.ic_litter_pressed);
            }
        }

        // For example, selector 2 with 5 images gives "3/5".
        setTopTitle((selector + 1) + "/" + imagePaths.size());
    }

    private void initView() {
        if(fromFriendsCircle){
            // The dialog's second item calls clickItem2, which branches on the same flag to save
            // or delete.
            editDialog = EditDialog.create(getActivity(), new String[]{"保存此图片到本地？", "保存"}, ShowPhotoActivity_new.this);
        }else {
            editDialog = EditDialog.create(getActivity(), new String[]{"要删除这张图片么", "删除"}, ShowPhotoActivity_new.this);
        }
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        if(fromFriendsCircle){
            // Only this constructor passes the flag and the dialog, so pages get a long-press
            // handler only in friends-circle mode.
            mViewPager.setAdapter(new SamplePagerAdapter(getActivity(), imagePaths, false,true,editDialog));
        }else {
            mViewPager.setAdapter(new SamplePagerAdapter(getActivity(), imagePaths, false));
        }
        // Called after setAdapter so that the pager has pages to move to.
        mViewPager.setCurrentItem(selector);
        // Both branches keep selector in step with the visible page.
        if (isShow || fromFriendsCircle) {
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    setTopTitle((position + 1) + "/" + imagePaths.size());
                    selector = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            // The indicator is bound to the pager and reports each new position through the
            // callback below.
            CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator);
            circlePageIndicator.setViewPager(mViewPager);
            circlePageIndicator.setGetViewPagePosition(new CirclePageIndicator.GetViewPagePosition() {
                @Override
                public void getPOsition(int position) {
                    setTopTitle((position + 1) + "/" + imagePaths.size());
                    selector = position;
                }
            });
        }
    }

    /**
     * Builds one view per path. A path containing ".gif" gets a GIF view filled only from the
     * local download cache; any other path gets a zoomable view loaded from the network or a file.
     */
    public static class SamplePagerAdapter extends PagerAdapter {

        private List<String> data;
        private Context context;
        private boolean fromFriendsCircle;
        private Dialog dialog;
        /**
         * This constructor leaves fromFriendsCircle false and dialog null, so its pages get no
         * long-press handler.
         */
        public SamplePagerAdapter(Context context, List<String> data, boolean isCover) {
            this.context = context;
            this.data = data;
        }

        public SamplePagerAdapter(Context context, List<String> data, boolean isCover, boolean fromFriendsCircle, Dialog dialog) {
            this(context,data,isCover);
            this.fromFriendsCircle = fromFriendsCircle;
            this.dialog = dialog;
        }

        /**
         * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page
         * from the new list.
         */
        public void setDate(List<String> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as stale, so each data change recreates all of the views.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            ImageView photoView;
            // The choice rests on ".gif" appearing anywhere in the path, and it also writes the
            // shared static isGif.
            if (data.get(position).contains(".gif")) {
                photoView = new GifImageView(container.getContext());
                isGif = true;
            } else {
                isGif = false;
                photoView = new PhotoView(container.getContext());
            }
            if (isGif) {
                // A new GifImageView is built and returned here, and the view made above goes
                // unused.
                ImageView gifView = new GifImageView(container.getContext());
                String localCacheUrl = AbFileUtil.getCacheFileNameFromUrl(data.get(position));
                // The file name comes from AbFileUtil's cache name for the URL inside the download
                // directory; if that file does not exist, the page stays blank.
                File localGif = new File(AbFileUtil.getFileDownloadDir(AppConfig.getInstance()) + File.separator + localCacheUrl);
                if (localGif.exists()) {
                    try {
                        GifDrawable drawable = new GifDrawable(localGif);
                        gifView.setBackgroundDrawable(drawable);
                    } catch (IOException e) {
                        // When the GIF can't be decoded, the trace is printed and the page is
                        // added without an image.
                        e.printStackTrace();
                    }
                }
                container.addView(gifView, ViewPager.LayoutParams.MATCH_PARENT,
                        ViewPager.LayoutParams.MATCH_PARENT);
                return gifView;
            } else {
                AppConfig.displayImageHttpOrFile(data.get(position), photoView, ImageUtil.OptionsNormal());
                // A tap posts a ViewPageResult holding this page's index.
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewPageResult pageResult = new ViewPageResult();
                        pageResult.setPosition(position);
                        EventBus.getDefault().post(pageResult);
                    }
                });
                if(fromFriendsCircle){
                    photoView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            dialog.show();
                            // Returning true consumes the long press, so no click follows it.
                            return true;
                        }
                    });
                }
                container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                        ViewPager.LayoutParams.MATCH_PARENT);
                return photoView;
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }
    }

    @Override
    public void doClickLeftImg() {
        super.doClickLeftImg();
        getActivity().finish();
    }

    @Override
    public void doClickRightImg() {
        super.doClickRightImg();
        // The right-hand icon appears only when neither fromFriendsCircle nor isShow is set, so
        // here the dialog is always the delete prompt.
        editDialog.show();
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        // Sends the attach URL and id of the entry at selector, marked as a photo, and then
        // closes; this needs photoModelList to be non-null and to hold selector.
        MusicPath musicPath = new MusicPath();
        musicPath.setAttachUrl(photoModelList.get(selector).getAttachUrl());
        musicPath.setAttachId(photoModelList.get(selector).getAttachId());
        musicPath.setPhoto(true);
        EventBus.getDefault().post(musicPath);
        getActivity().finish();
    }

    @Override
    public void clickItem1() {

    }

    /**
     * Second dialog item. From the friends circle it saves the image at selector to the device's
     * pictures. Otherwise it removes the entry at selector from photoModelList when that list has
     * entries, otherwise from imagePaths, then posts the shortened list and closes.
     */
    @Override
    public void clickItem2() {
        if (fromFriendsCircle) {
            // The image loads asynchronously, and the callbacks report the result in a toast.
            AppConfig.getImageLoader(getActivity()).loadImage(imagePaths.get(selector), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // insertImage returns null when storing fails, which selects the failure
                    // toast.
                    String saved = MediaStore.Images.Media.insertImage(getContentResolver(), loadedImage, "", "");
                    AppConfig.showToast(getActivity(), saved != null ? "已保存到相册" : "保存失败");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    AppConfig.showToast(getActivity(), "保存失败");
                }
            });
        } else if (photoModelList != null && photoModelList.size() > 0) {
            // Removes by index, because selector is an int.
            photoModelList.remove(selector);
            EventBus.getDefault().post(photoModelList);
            getActivity().finish();
        } else {
            imagePaths.remove(selector);
            EventBus.getDefault().post(imagePaths);
            getActivity().finish();
        }
    }

    /**
     * Gives the registered subscriber an event method; EventBus 2 rejects register for a class
     * without one.
     */
    public void onEventMainThread(NullResult nullResult) {

    }

    @Override
    public void clickItem3() {

    }

    @Override
    public void clickItem4() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
