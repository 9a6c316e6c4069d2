/*
 * TextView that animates its text from 0 up to a stored target with a ValueAnimator. Callers chain
 * withNumber and setDuration, may set an end callback, then call start. The last withNumber call
 * decides both the target and whether the animation runs over ints or floats. Each start builds a
 * fresh animator, and the end callback runs when it finishes.
 */
package com.example.administrator.vipguser.effect.text;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A TextView whose number counts up from 0 to the given value when start() runs. A float is shown
 * with two decimals, an int without.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    public interface EndListener {
        void onEndFinish();
    }

    private float number;
    private boolean isInt;
    /**
     * Milliseconds; 1000 unless setDuration is called before start.
     */
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        isInt = false;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        // Stored in the shared float field and flagged as an int, so start casts it back and
        // animates whole numbers.
        this.number = number;
        isInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        endListener = callback;
    }

    @Override
    public void start() {
        ValueAnimator animator;
        if (isInt) {
            animator = ValueAnimator.ofInt(0, (int) number);
        } else {
            animator = ValueAnimator.ofFloat(0, number);
        }
        // Two fixed decimals for the float path: 3.5 shows as 3.50, and 0.05 stays 0.05 because
        // the pattern keeps one integer digit.
        final DecimalFormat format = new DecimalFormat("##0.00");
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                setText(isInt ? String.valueOf(value) : format.format(value));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Null unless setOnEnd ran, in which case the end passes silently.
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
