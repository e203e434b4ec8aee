/*
 * A FrameLayout that shows one AdModuleInfoBean. bindAdModule clears old content, then either
 * inflates a layout for a listed ad or adopts a view made by the SDK. Only when something was
 * added does it become visible and report the show. Clicks and closes leave the view as EventBus
 * events tagged with the bound request code, and AdViewPresenter's overlay matches that code. The
 * bean and code live in fields, so the listeners, destroyAds and setAutoRefreshEnabled all act on
 * the ad currently bound.
 */
package com.calnozo.fit.widget.ad;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.ad.AdLayoutResolver;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.entity.holder.AdClickEvent;
import com.calnozo.fit.entity.holder.AdCloseEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Shows one loaded ad of a position. A listed ad is bound into the layout AdLayoutResolver picks for
 * the position; an SDK ad that is a view of its own is shown as it is. The close button and the
 * clickable area follow AdManager's rules; a show and a click are reported to the statistics.
 */
public class CommonAdView extends FrameLayout {

    /**
     * Null before the first bind, after a null bind and after destroyAds; getAdType then returns
     * 0.
     */
    private AdModuleInfoBean adModuleInfoBean;
    private int requestCode;

    public CommonAdView(Context context) {
        this(context, null);
    }

    public CommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindAdModule(AdModuleInfoBean adModuleInfoBean, int requestCode) {
        removeAllViews();
        this.adModuleInfoBean = adModuleInfoBean;
        this.requestCode = requestCode;
        // A null bean is stored as well, so a null bind leaves the view empty without changing its
        // visibility.
        if (adModuleInfoBean == null) {
            return;
        }
        List<AdInfoBean> adInfoList = adModuleInfoBean.getAdInfoList();
        // Looked up before the branch. A non-empty ad list wins over an SDK view.
        Object adObject = getSdkAdObject(adModuleInfoBean);
        if (adInfoList != null && adInfoList.size() > 0) {
            // The same channel LoadAdTask asks the layout for
            int layoutId = AdLayoutResolver.getAdLayoutId(8199, requestCode);
            // -1 means there is no layout for this code. The view stays empty and no show is
            // reported.
            if (layoutId == -1) {
                return;
            }
            // Inflating with attachToRoot false gives the layout this view's layout params;
            // addView adds it once it is bound.
            View adLayout = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            // Only the first listed ad is bound.
            bindAdInfo(adLayout, adInfoList.get(0));
            addView(adLayout);
        } else if (adObject instanceof View) {
            View sdkView = (View) adObject;
            // An SDK view may still sit in an earlier container, for example after a rebind, and
            // addView throws for a view that has a parent.
            if (sdkView.getParent() instanceof ViewGroup) {
                ((ViewGroup) sdkView.getParent()).removeView(sdkView);
            }
            addView(sdkView);
        } else {
            // With neither a list nor an SDK view, the view stays empty, its visibility is
            // unchanged and nothing is reported.
            return;
        }
        setVisibility(VISIBLE);
        // Every successful bind reports one show, so rebinding the same bean reports it again.
        StatisticsReporter.uploadAdShowStatistic(adModuleInfoBean);
    }

    private void bindAdInfo(View adLayout, AdInfoBean adInfo) {
        ImageView icon = (ImageView) adLayout.findViewById(R.id.iv_ad_icon);
        ImageView banner = (ImageView) adLayout.findViewById(R.id.iv_ad_banner);
        TextView title = (TextView) adLayout.findViewById(R.id.tv_ad_title);
        TextView content = (TextView) adLayout.findViewById(R.id.tv_ad_content);
        TextView action = (TextView) adLayout.findViewById(R.id.tv_ad_action);
        // The icon and the banner both get getImage(). The layout must contain all five ids,
        // because each view is used without a null check.
        icon.setImageBitmap(adInfo.getImage());
        banner.setImageBitmap(adInfo.getImage());
        title.setText(adInfo.getTitle());
        content.setText(adInfo.getText());
        action.setText(adInfo.getCallToAction());

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        };
        // "2": only the button; "1": the whole ad; otherwise the ad's own views
        String clickType = AdManager.getInstance().getClickType(requestCode, false);
        // equals is called on the literals, so a null click type falls through to the last branch,
        // where every content view takes the click.
        if ("2".equals(clickType)) {
            action.setOnClickListener(clickListener);
        } else if ("1".equals(clickType)) {
            adLayout.setOnClickListener(clickListener);
        } else {
            for (View view : new View[]{icon, banner, title, content, action}) {
                view.setOnClickListener(clickListener);
            }
        }

        View close = adLayout.findViewById(R.id.tv_ad_close);
        // When not allowed, the close view is GONE, so it takes up no space in the layout.
        if (AdManager.getInstance().canShowCloseButton(requestCode)) {
            close.setVisibility(VISIBLE);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the close button may not yet be clicked, a tap on it counts as an ad
                    // click: the click is reported and an AdClickEvent is posted.
                    if (AdManager.getInstance().canCloseButtonBeClicked(requestCode, 0)) {
                        closeAd();
                    } else {
                        onAdClicked();
                    }
                }
            });
        } else {
            close.setVisibility(GONE);
        }
    }

    private static Object getSdkAdObject(AdModuleInfoBean bean) {
        // Returns the first SDK ad object, or null when there is no SDK source or its list is null
        // or empty. bindAdModule uses the object only if it is a View.
        if (bean.getSdkAdSourceAdInfoBean() == null) {
            return null;
        }
        List<SdkAdSourceAdWrapper> adViews = bean.getSdkAdSourceAdInfoBean().getAdViewList();
        return adViews == null || adViews.isEmpty() ? null : adViews.get(0).getAdObject();
    }

    private void onAdClicked() {
        // The click is reported before the event is posted, so the statistic goes out before any
        // subscriber, such as AdViewPresenter's overlay, reacts.
        StatisticsReporter.uploadAdClickStatistic(adModuleInfoBean);
        AdClickEvent event = new AdClickEvent();
        event.setRequestCode(requestCode);
        event.setAd(adModuleInfoBean);
        EventBus.getDefault().post(event);
    }

    private void closeAd() {
        // The view is emptied and hidden before the event is posted. destroyAds keeps requestCode,
        // so the event still carries it.
        destroyAds();
        setVisibility(GONE);
        AdCloseEvent event = new AdCloseEvent();
        event.setRequestCode(requestCode);
        EventBus.getDefault().post(event);
    }

    public void destroyAds() {
        // requestCode and visibility are left as they are; only closeAd also hides the view.
        removeAllViews();
        adModuleInfoBean = null;
    }

    public void setAutoRefreshEnabled(boolean enabled) {
        // After destroyAds, this passes a null bean to AdManager.
        AdManager.setAutoRefresh(adModuleInfoBean, enabled);
    }

    /**
     * The bound ad's type, 0 when none is bound.
     */
    public int getAdType() {
        return adModuleInfoBean == null ? 0 : adModuleInfoBean.getAdType();
    }

    /**
     * Package-private; AdViewPresenter reads it to match events to its overlay.
     */
    int getRequestCode() {
        return requestCode;
    }
}
