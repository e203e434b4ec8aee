/*
 * A text view that darkens its background drawable while pressed by applying a translucent black
 * colour filter. On touch down, the highlight is delayed by the tap timeout, and any move cancels
 * it. On release or cancel, the highlight is shown briefly if the view is still pressed and then
 * cleared.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ClickEffectTextView extends AppCompatTextView {
    private PressHighlightRunnable pressHighlight;
    private PressClearRunnable pressClear;
    public ClickEffectTextView(Context context) {
        super(context);
    }

    public ClickEffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickEffectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Calling super first lets the view update its pressed state and click handling before the
        // effect checks isPressed.
        final boolean result = super.onTouchEvent(event);
        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (pressHighlight == null) {
                    pressHighlight = new PressHighlightRunnable();
                }
                // Waiting for the tap timeout avoids flashing the highlight when the touch turns
                // into a scroll of a parent.
                postDelayed(pressHighlight, ViewConfiguration.getTapTimeout());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelPress();
                if (pressClear == null) {
                    pressClear = new PressClearRunnable();
                }
                // A view still pressed after a quick tap gets the highlight at once, so the tap is
                // visible, and loses it after the pressed-state duration. Otherwise the filter is
                // cleared immediately.
                if (isPressed()) {
                    if (pressHighlight != null) {
                        pressHighlight.run();
                    }
                    postDelayed(pressClear, ViewConfiguration.getPressedStateDuration());
                } else {
                    pressClear.run();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move event, however small, cancels a pending highlight; a highlight already
                // applied stays until release or cancel.
                cancelPress();
                break;
        }
        return result;
    }

    private void cancelPress() {
        if (pressHighlight != null) {
            removeCallbacks(pressHighlight);
        }
    }

    private final class PressHighlightRunnable implements Runnable {
        @Override
        public void run() {
            Drawable d = getBackground();
            if (d != null) {
                // mutate keeps the filter on this drawable instead of on state shared with other
                // drawables loaded from the same resource.
                d.mutate()
                        .setColorFilter(Color.parseColor("#19000000"), PorterDuff.Mode.SRC_OVER);
            }
        }
    }

    private final class PressClearRunnable implements Runnable {
        @Override
        public void run() {
            Drawable d = getBackground();
            if (d != null) {
                d.mutate().clearColorFilter();
            }
        }
    }

}
