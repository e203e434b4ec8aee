/*
 * A paywall panel for recipes. It inflates a layout with a three-page image gallery, a title and
 * text that follow the page, a pay button and three underlined policy links. It is built from a
 * Fragment, whose child fragment manager hosts the gallery pages. A Handler and Runnable pair
 * moves to the next page every 3 seconds and wraps from page 2 to page 0; setUserVisibleHint
 * starts and stops it, and stopAutoScroll ends it for good. The tabs are made unclickable, and the
 * pay button and arrow both forward to PayClickListener.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.Paint;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.pay.ProductCatalog;
import com.calnozo.fit.fragment.DietGalleryFragment;
import com.calnozo.fit.utils.UriOpener;

public class RecipeNotPayView extends RelativeLayout implements View.OnClickListener {

    /**
     * The fragment must have a context when this view is built, because the super constructor
     * takes fragment.getContext().
     */
    private Fragment hostFragment;

    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private TextView descriptionTitle;
    private TextView descriptionContent;
    private Button payButton;
    private TextView payDescription;
    private View dividerLine1;
    private View dividerLine2;

    private TextView refundLink;
    private TextView termsLink;
    private TextView privacyLink;


    private GalleryPagerAdapter pagerAdapter;
    private Handler handler;
    private Runnable runnable;
    /**
     * The page the timer shows, kept within 0..2.
     */
    private int pageIndex;

    private PayClickListener payClickListener;


    public interface PayClickListener {
        void onPayClick();
    }

    public void setOnPayClickListener(PayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    /**
     * All constructors take a Fragment rather than a Context, so the framework can't create this
     * view from XML; it must be built in code.
     */
    public RecipeNotPayView(Fragment fragment) {
        this(fragment, null);
    }

    public RecipeNotPayView(Fragment fragment, AttributeSet attrs) {
        this(fragment, attrs, 0);
    }

    public RecipeNotPayView(Fragment fragment, AttributeSet attrs, int defStyleAttr) {
        super(fragment.getContext(), attrs, defStyleAttr);
        hostFragment = fragment;
        setup();
    }

    /**
     * bindViews must run first, because setupPager uses the pager and tab views it finds.
     * initAutoScroll creates the handler that setUserVisibleHint needs.
     */
    private void setup() {
        bindViews();
        initAutoScroll();
        setupPager();
    }

    /**
     * Must not be called after stopAutoScroll, which sets handler to null.
     */
    public void setUserVisibleHint(boolean visibleHint) {
        if (visibleHint) {
            handler.postDelayed(runnable, 3000);
        } else {
            handler.removeCallbacks(runnable);
        }

    }

    private void bindViews() {
        // Using this as the root attaches the layout as children, and the returned rootView is
        // this view itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.recipe_not_pay_view_layout, this);
        viewPager = rootView.findViewById(R.id.view_pager);
        tabLayout = rootView.findViewById(R.id.tablayout);
        descriptionTitle = rootView.findViewById(R.id.tv_description_title);
        descriptionContent = rootView.findViewById(R.id.tv_description_content);
        payButton = rootView.findViewById(R.id.btn_pay);
        payDescription = rootView.findViewById(R.id.pay_des);
        dividerLine1 = rootView.findViewById(R.id.divider_line_1);
        dividerLine2 = rootView.findViewById(R.id.divider_line_2);
        refundLink = rootView.findViewById(R.id.tv_refund_guidelines);
        termsLink = rootView.findViewById(R.id.tv_terms_of_service);
        privacyLink = rootView.findViewById(R.id.tv_privacy_policy);

        // setFlags replaces the paint's flags with the underline flag alone.
        refundLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        payButton.setOnClickListener(this);
        // The arrow does the same as the pay button.
        rootView.findViewById(R.id.iv_arrow).setOnClickListener(this);

        refundLink.setOnClickListener(this);
        termsLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);
    }

    private void initAutoScroll() {
        pageIndex = 0;
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Cycles 1, 2, 0, 1 and so on; the first tick moves from page 0 to page 1.
                pageIndex++;
                if (pageIndex > 2) {
                    pageIndex = 0;
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(pageIndex);
                }
                // Reposts itself to keep the chain going. The null checks end the chain once
                // stopAutoScroll has cleared the fields.
                if (handler != null && runnable != null) {
                    handler.postDelayed(runnable, 3000);
                }
            }
        };
    }

    private void setupPager() {
        // With three pages and a limit of 3, every page stays alive once created.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new GalleryPagerAdapter(hostFragment.getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollable(false);
        for (int i = 0; i < 3; i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.recipe_tab_view));
        }
        // The TabLayout's first child is used as the strip of tab views. Making each one
        // unclickable leaves the timer as the only way to change the page here.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(false);
            }
        }
        // These two listeners keep the tab indicator and the pager in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDescription(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        float price = ProductCatalog.getPrice(4);
        // In both branches the price is formatted with a "USD " prefix. In the expired state the
        // text is set but hidden with INVISIBLE, so it keeps its space. Otherwise its visibility
        // is left as the layout has it.
        if (GooglePayManager.getInstance().isExpiredState()) {
            String payText = getContext().getString(R.string.double_options_premium_half_year_tips, ProductCatalog.formatPrice(price, "USD "));
            payDescription.setText(payText);
            payDescription.setVisibility(View.INVISIBLE);
        } else {
            String payText = getContext().getString(R.string.double_options_premium_half_year_tips_not_expired,
                    ProductCatalog.formatPrice(price, "USD "));
            payDescription.setText(payText);
        }
    }

    /**
     * Positions outside 0..2 leave both texts as they are.
     */
    private void updateDescription(int position) {
        switch (position) {
            case 0:
                descriptionTitle.setText(R.string.recipe_gallery_description_title_1);
                descriptionContent.setText(R.string.recipe_gallery_description_content_1);
                break;
            case 1:
                descriptionTitle.setText(R.string.recipe_gallery_description_title_2);
                descriptionContent.setText(R.string.recipe_gallery_description_content_2);
                break;
            case 2:
                descriptionTitle.setText(R.string.recipe_gallery_description_title_3);
                descriptionContent.setText(R.string.recipe_gallery_description_content_3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow:
            case R.id.btn_pay:
                if (payClickListener != null) {
                    payClickListener.onPayClick();
                }
                break;
            // Each link opens a fixed page through UriOpener.
            case R.id.tv_terms_of_service:
                UriOpener.openUrl(getContext(), "http://resource.cdn.example/terms_of_service.html");
                break;
            case R.id.tv_privacy_policy:
                UriOpener.openUrl(getContext(), "http://resource.cdn.example/privacy_policy.html");
                break;
            case R.id.tv_refund_guidelines:
                UriOpener.openUrl(getContext(), "http://resource.cdn.example/refund_guidelines.html");
                break;
        }
    }


    /**
     * A second call does nothing, because the fields are already null.
     */
    public void stopAutoScroll() {
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
            handler = null;
        }
    }

    /**
     * getItem builds a new DietGalleryFragment each time the pager asks for a page.
     */
    private class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            DietGalleryFragment fragment;
            switch (position) {
                case 0:
                    fragment = DietGalleryFragment.newInstance(R.drawable.diet_gallery_befor_after);
                    break;
                case 1:
                    fragment = DietGalleryFragment.newInstance(R.drawable.diet_gallery_woman);
                    break;
                case 2:
                    fragment = DietGalleryFragment.newInstance(R.drawable.diet_gallery_food);
                    break;
                default:
                    // getCount is 3, so only positions 0..2 are requested; this branch repeats
                    // page 0's image.
                    fragment = DietGalleryFragment.newInstance(R.drawable.diet_gallery_befor_after);
            }

            return fragment;
        }


        @Override
        public int getCount() {
            return 3;
        }
    }
}
