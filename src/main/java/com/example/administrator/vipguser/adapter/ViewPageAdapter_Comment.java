/*
 * Gives a ViewPager one full-size, centre-cropped image per cover page. Each page's image is made
 * when the pager asks for it and removed when the pager lets it go. The ImageView itself is the
 * page key, so isViewFromObject compares by identity.
 */
package com.example.administrator.vipguser.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.product.CoverPage;
import com.example.administrator.vipguser.util.ImageUtil;

import java.util.List;

/**
 * The cover pages of a product page, one image per CoverPage.
 */
public class ViewPageAdapter_Comment extends PagerAdapter {
    private Context mContext;
    private List<CoverPage> coverPages;

    public ViewPageAdapter_Comment(Context context, List<CoverPage> coverPages) {
        this.mContext = context;
        this.coverPages = coverPages;
    }

    @Override
    public int getCount() {
        // coverPages must not be null; an empty list gives a pager with no pages.
        return coverPages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loads the cover's attach URL into the new view with the normal image options.
        AppConfig.displayImageHttpOrFile(coverPages.get(position).getAttachUrl(), imageView, ImageUtil.OptionsNormal());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Returning the view itself as the key is what lets isViewFromObject and destroyItem work
        // on it directly.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
