/*
 * Image view that spins its drawable around its centre at constant speed, one full turn every 800
 * ms, repeating without end. startRotation builds the RotateAnimation on first use and reuses it
 * on later calls. stopRotation clears it, and detaching from the window also stops it.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 旋转加载框
 */
public class RotationLoadingView extends AppCompatImageView {
    /**
     * Created lazily by startRotation; stopRotation skips clearing while this is still null.
     */
    private Animation rotateAnimation;

    public RotationLoadingView(Context context) {
        this(context, null, 0);
    }

    public RotationLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotationLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotation();
    }

    public void startRotation() {
        if (rotateAnimation == null) {
            // The pivots are half of the view's own width and height, so the image turns about its
            // centre.
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setDuration(800);
        }
        startAnimation(rotateAnimation);
    }

    public void stopRotation() {
        if (rotateAnimation != null) {
            clearAnimation();
        }
    }

}
