/*
 * Draws the image as a circle whose diameter is the smaller content side, scaled to cover it and
 * centred, then strokes a ring over the edge in the border colour (white by default, 2 dp wide).
 * onDraw gets a bitmap through getBitmap. That method uses a BitmapDrawable's bitmap directly and
 * renders any other drawable once into cachedBitmap. setImageDrawable clears that cache so a new
 * drawable is rendered afresh. ImageView's own drawing is never called.
 */
package com.example.administrator.vipguser.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its image center-cropped into a circle, with a ring of the border colour around it.
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final float borderWidth;

    // A non-bitmap drawable (placeholder, rounded drawable) is drawn once into this bitmap.
    private Drawable cachedDrawable;
    private Bitmap cachedBitmap;

    /**
     * There is no Context-only constructor, so the view is meant to be inflated or built with
     * attributes.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderWidth = 2 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A view not yet laid out, or one whose padding leaves no room, draws nothing at all.
        if (w <= 0 || h <= 0) {
            return;
        }
        float radius = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        Bitmap bitmap = getBitmap(getDrawable(), w, h);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Center-crop: the larger ratio makes the shorter bitmap side fill the diameter. A
            // 200x100 bitmap in a 100 px circle scales by max(0.5, 1.0) = 1.0, so its left and
            // right ends are cut off.
            float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            // Shifts the scaled bitmap so its centre lands on the circle's centre.
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, bitmapPaint);
        }
        // A stroke is centred on its path, so insetting by half the width keeps the whole ring
        // inside the circle. The ring is drawn even when there is no image.
        canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
    }

    private Bitmap getBitmap(Drawable drawable, int w, int h) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Re-renders only when the drawable changed or nothing is cached. A drawable with no
        // intrinsic size, such as a ColorDrawable reporting -1, is rendered at the content size.
        if (drawable != cachedDrawable || cachedBitmap == null) {
            int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
            int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
            cachedBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cachedBitmap);
            drawable.setBounds(0, 0, bw, bh);
            drawable.draw(canvas);
            cachedDrawable = drawable;
        }
        return cachedBitmap;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Both fields are cleared before super so the next onDraw renders the new drawable, not
        // the old cached one.
        cachedDrawable = null;
        cachedBitmap = null;
        super.setImageDrawable(drawable);
    }
}
