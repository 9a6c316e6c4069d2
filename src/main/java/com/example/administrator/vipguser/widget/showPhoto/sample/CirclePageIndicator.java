/*
 * Draws a centred row of dots, one per adapter item of the attached ViewPager: the selected page's
 * dot is filled dark grey and the others are light-grey rings. setViewPager reads the current page
 * and registers a page listener. That listener updates currentPage, redraws, and forwards the new
 * position to the optional GetViewPagePosition callback. Until a pager with an adapter is set, the
 * count is 0 and nothing is drawn. Every size derives from radius.
 */
package com.example.administrator.vipguser.widget.showPhoto.sample;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled. Page changes are also passed to
 * the GetViewPagePosition callback.
 */
public class CirclePageIndicator extends View {

    /**
     * Receives each newly selected page index. It is set through setGetViewPagePosition and may
     * stay null.
     */
    public interface GetViewPagePosition {
        void getPOsition(int position);
    }

    private ViewPager viewPager;
    private int currentPage;
    private GetViewPagePosition getViewPagePosition;
    private final float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 4 dp, e.g. 8 px at density 2. The ring stroke below is 1 dp.
        radius = 4 * density;
        fillPaint.setColor(0xFF666666);
        strokePaint.setColor(0xFF999999);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
                if (getViewPagePosition != null) {
                    getViewPagePosition.getPOsition(position);
                }
            }
        });
        // The dot count and the current page may have changed with the new pager, so both size and
        // drawing are refreshed.
        requestLayout();
        invalidate();
    }

    public void setGetViewPagePosition(GetViewPagePosition getViewPagePosition) {
        this.getViewPagePosition = getViewPagePosition;
    }

    private int getCount() {
        // Gives 0 when there is no pager or no adapter, so measuring yields only padding plus
        // slack and onDraw returns early.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Each dot is 2r wide with a 2r gap between neighbours, plus 2 px slack. For example, 3
        // pages at r = 8 px give 48 + 32 + 2 = 82 px plus padding. resolveSize then honours the
        // parent's limits.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * 2 * radius + 2);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Centre-to-centre distance is diameter plus gap (4r), the same spacing onMeasure
        // reserves.
        float step = 4 * radius;
        // Centres the row on the view's full width: with 3 dots and a step of 32, startX = width/2
        // − 32, so the middle dot sits at width/2.
        float startX = getWidth() / 2f - (count - 1) * step / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * step;
            if (i == currentPage) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
            } else {
                // The ring's radius is cut by half the stroke width so its outer edge stays at
                // radius, making it the same size as the filled dot.
                canvas.drawCircle(cx, cy, radius - strokePaint.getStrokeWidth() / 2f, strokePaint);
            }
        }
    }
}
