/*
 * Puts an ad view into a dimmed full-screen layer added to the activity's content view, and ties
 * removal of that layer to EventBus. A subscriber made for each overlay dismisses it on a close or
 * click event that carries the same request code. The subscriber is unregistered either by dismiss
 * or when the layer leaves the window, whichever happens first.
 */
package com.calnozo.fit.widget.ad;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calnozo.fit.entity.holder.AdClickEvent;
import com.calnozo.fit.entity.holder.AdCloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a bound CommonAdView over the whole screen of its activity (a pseudo full-screen ad). The
 * overlay goes away when the ad is closed or clicked.
 */
public class AdViewPresenter {

    public static void show(CommonAdView adView) {
        // The ad view's context may wrap the activity, so findActivity unwraps it. With no
        // activity, or one that is finishing, nothing is shown.
        Activity activity = findActivity(adView.getContext());
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout overlay = new FrameLayout(activity);
        // Alpha 0xCC is 204 of 255, so the black layer is about 80% opaque.
        overlay.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        // Touches don't reach the screen below
        overlay.setClickable(true);
        // addView throws when adView already has a parent, so the view must be detached before
        // show is called.
        overlay.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The request code ties this overlay only to events from this ad view, so overlays with
        // different codes are dismissed independently.
        final Overlay subscriber = new Overlay(overlay, adView.getRequestCode());
        EventBus.getDefault().register(subscriber);
        overlay.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // dismiss unregisters first and then removes the layer, which also detaches it.
                // This check keeps that path from unregistering twice.
                if (EventBus.getDefault().isRegistered(subscriber)) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
        });
    }

    private static Activity findActivity(Context context) {
        // Follows getBaseContext links until an Activity turns up. A chain that ends in a context
        // that is not a wrapper returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * One shown overlay; public, since EventBus calls its methods.
     */
    public static class Overlay {
        private final FrameLayout overlay;
        private final int requestCode;

        Overlay(FrameLayout overlay, int requestCode) {
            this.overlay = overlay;
            this.requestCode = requestCode;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAdClose(AdCloseEvent event) {
            if (event.getRequestCode() == requestCode) {
                dismiss();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAdClick(AdClickEvent event) {
            if (event.getRequestCode() == requestCode) {
                dismiss();
            }
        }

        /**
         * Unregistering before removing the layer means the detach listener finds the subscriber
         * already gone and does nothing.
         */
        private void dismiss() {
            EventBus.getDefault().unregister(this);
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
        }
    }
}
