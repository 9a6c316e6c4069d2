/*
 * Wraps every screen's layout in a vertical column under a code-built top bar, and sends taps on
 * the bar's parts to overridable doClick* hooks. onCreate registers the screen with AppManager and
 * builds the bar before any layout exists; setContentView then puts the bar above the layout,
 * which fills the rest of the height. The bar's parts start hidden except the title, and the set*
 * methods show them. Subclasses use the loading dialog and gotoActivity helpers.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppManager;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;

/**
 * The base of the app's screens: a top bar above each screen's layout (title; left image and
 * text; right text and image; centre image; bottom line), each tap of which reaches its doClick*
 * method, the loading dialog, and the registration with AppManager.
 */
public class GBaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * getClass() is resolved at run time, so each subclass gets its own name here, for example
     * "VideoListActivity".
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * True from onStop until the next onStart, so code can tell whether the screen is off screen.
     */
    public boolean isOnStopActivity;
    private LinearLayout topBar;
    private ImageView iv_top_left;
    private TextView tv_top_left;
    private TextView tv_top_title;
    private ImageView iv_top_center;
    private TextView tv_top_right;
    private ImageView iv_top_right;
    private View v_top_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // Made here so that a screen may set the bar before its layout (WebActivity does).
        createTopBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isOnStopActivity = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnStopActivity = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * Shows a layout made for a 720x1280 screen, scaled to this one, below the top bar.
     */
    public void setContentViewFor720_1280(int layoutResID) {
        // Inflated without a parent, so the root element's own layout_* attributes are dropped;
        // setContentView(View) then supplies full width and the weighted height.
        ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);
        // Only the inflated layout goes through scaleContentView; the top bar is attached
        // afterwards and takes its sizes from scaleValue calls of its own.
        AbViewUtil.scaleContentView(content);
        setContentView(content);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every layout id goes through the View overload below, so no screen can skip the top bar.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A view can have only one parent and addView throws for a child that already has one, so
        // a second setContentView call first takes the bar out of the old root.
        if (topBar.getParent() != null) {
            ((ViewGroup) topBar.getParent()).removeView(topBar);
        }
        root.addView(topBar);
        // Height 0 with weight 1 gives the content all the height the bar leaves.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }

    private View createTopBar() {
        topBar = new LinearLayout(this);
        // The fixed id lets subclasses and layouts find the bar with findViewById.
        topBar.setId(R.id.top_bar);
        topBar.setOrientation(LinearLayout.VERTICAL);
        topBar.setBackgroundColor(Color.WHITE);
        RelativeLayout bar = new RelativeLayout(this);
        // One scaled value is both the bar's height and each square image's side, so images fill
        // the bar's height.
        int size = AbViewUtil.scaleValue(this, 96);
        topBar.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        v_top_line = new View(this);
        v_top_line.setBackgroundColor(Color.LTGRAY);
        // Hidden until setBottomLine shows it; the 1-pixel height is not scaled.
        v_top_line.setVisibility(View.GONE);
        topBar.addView(v_top_line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout left = new LinearLayout(this);
        left.setGravity(Gravity.CENTER_VERTICAL);
        iv_top_left = addImage(left, R.id.top_bar_left_img, size);
        tv_top_left = addText(left, R.id.top_bar_left_text);
        bar.addView(left, aligned(RelativeLayout.ALIGN_PARENT_LEFT));

        LinearLayout center = new LinearLayout(this);
        center.setGravity(Gravity.CENTER);
        tv_top_title = addText(center, R.id.top_bar_title);
        // The title is the only part visible from the start, and it is empty until setTopTitle.
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setTextColor(Color.BLACK);
        iv_top_center = addImage(center, R.id.top_bar_center_img, size);
        bar.addView(center, aligned(RelativeLayout.CENTER_IN_PARENT));

        LinearLayout right = new LinearLayout(this);
        right.setGravity(Gravity.CENTER_VERTICAL);
        tv_top_right = addText(right, R.id.top_bar_right_text);
        iv_top_right = addImage(right, R.id.top_bar_right_img, size);
        bar.addView(right, aligned(RelativeLayout.ALIGN_PARENT_RIGHT));
        return topBar;
    }

    /**
     * Each side group wraps its content in width and takes the bar's full height, placed by one
     * RelativeLayout rule.
     */
    private RelativeLayout.LayoutParams aligned(int rule) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        return params;
    }

    private ImageView addImage(LinearLayout parent, int id, int size) {
        ImageView image = new ImageView(this);
        image.setId(id);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A quarter of the side on every edge, so at a side of 96 px the padding is 24 and the
        // drawable gets a 48x48 area.
        int padding = size / 4;
        image.setPadding(padding, padding, padding, padding);
        // Starts hidden, like every text made by addText.
        image.setVisibility(View.GONE);
        image.setOnClickListener(this);
        parent.addView(image, new LinearLayout.LayoutParams(size, size));
        return image;
    }

    private TextView addText(LinearLayout parent, int id) {
        TextView text = new TextView(this);
        text.setId(id);
        text.setGravity(Gravity.CENTER);
        // The size is given in raw pixels, so the scaled value is used as is, with no extra
        // density scaling by the TextView.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, AbViewUtil.scaleValue(this, 32));
        text.setTextColor(Color.DKGRAY);
        int padding = AbViewUtil.scaleValue(this, 20);
        text.setPadding(padding, 0, padding, 0);
        text.setVisibility(View.GONE);
        text.setOnClickListener(this);
        parent.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return text;
    }

    public View getTopBar() {
        return topBar;
    }

    public void setTopTitle(String title) {
        tv_top_title.setText(title);
    }

    /**
     * visibility takes View.VISIBLE, INVISIBLE or GONE; the drawable is set even when the image is
     * being hidden.
     */
    public void setLeftImg(int visibility, int drawableRes) {
        iv_top_left.setImageResource(drawableRes);
        iv_top_left.setVisibility(visibility);
    }

    public void setleftText(int visibility, String text) {
        tv_top_left.setText(text);
        tv_top_left.setVisibility(visibility);
    }

    public void setRightText(int visibility, String text) {
        tv_top_right.setText(text);
        tv_top_right.setVisibility(visibility);
    }

    public void setRightTextColor(int color) {
        tv_top_right.setTextColor(color);
    }

    public void setRightImg(int visibility, int drawableRes) {
        iv_top_right.setImageResource(drawableRes);
        iv_top_right.setVisibility(visibility);
    }

    public void setCenterImg(int visibility, int drawableRes) {
        iv_top_center.setImageResource(drawableRes);
        iv_top_center.setVisibility(visibility);
    }

    public void setBottomLine(int visibility) {
        v_top_line.setVisibility(visibility);
    }

    /**
     * The left image closes the screen unless a screen overrides this.
     */
    public void doClickLeftImg() {
        finish();
    }

    public void doClickLeftText() {
    }

    public void doClickTitle() {
    }

    public void doClickRightText() {
    }

    public void doClickRightImg() {
    }

    /**
     * Matches the tapped view by identity; the title and the centre image both lead to
     * doClickTitle, and other views do nothing. A subclass that overrides onClick must call super
     * for the bar to keep working.
     */
    @Override
    public void onClick(View v) {
        if (v == iv_top_left) {
            doClickLeftImg();
        } else if (v == tv_top_left) {
            doClickLeftText();
        } else if (v == tv_top_title || v == iv_top_center) {
            doClickTitle();
        } else if (v == tv_top_right) {
            doClickRightText();
        } else if (v == iv_top_right) {
            doClickRightImg();
        }
    }

    public void showLoadingDialog() {
        SweetDialogManager.getInstance().showDialogByProgress(this, "加载中...");
    }

    public void dismissDialog() {
        SweetDialogManager.getInstance().dismissSweetDialog(this);
    }

    /**
     * Gives inner classes and listeners the activity where this would mean the inner object.
     */
    public GBaseActivity getActivity() {
        return this;
    }

    public void gotoActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        // extras may be null, in which case the started screen gets no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
