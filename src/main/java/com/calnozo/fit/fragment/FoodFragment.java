/*
 * Shows the food tab as one of three screens: a purchase screen when the user has not paid, a
 * start-plan screen when paid but no plan is saved (age 0), or the recipe list. refreshContent
 * rebuilds the content on each resume and on a pay-success event, and createContentView sets
 * pageType, which then drives the title bar, click handling, the pay guide and every statistics
 * report. A purchase starts from the pay click with this fragment as ResultListener; onResult
 * posts a Spacer on the EventBus, which onPaySuccess receives to rebuild the screen. EventBus
 * subscriptions last from onCreate to onDestroy, so they outlive the view.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.calnozo.fit.activity.CustomRecipeActivity;
import com.calnozo.fit.activity.PayGuideActivity;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.pay.ProductCatalog;
import com.calnozo.fit.engine.listener.ResultListener;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.ShowListItemEvent;
import com.calnozo.fit.entity.holder.Spacer;
import com.calnozo.fit.entity.holder.VisibilityHolder;
import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;
import com.calnozo.fit.entity.report.EventReport;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ToastUtils;
import com.calnozo.fit.widget.RecipeNotPayView;
import com.calnozo.fit.widget.RecipeView;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FoodFragment extends BaseFragment implements View.OnClickListener,
        ResultListener {
    private ViewGroup rootView;

    /**
     * Set only by the pay click, from catalog SKU index 4; reportShow and onResult read it, so it
     * stays null until the user taps pay.
     */
    private String productId;

    /**
     * Snapshot taken at the pay click; the event reports send status "3" instead of "2" when it is
     * true.
     */
    private boolean expired;

    /**
     * 0 表示内购未购买
     * 1 表示未设置
     * 2 表示定制食谱
     */
    private int pageType = -1;

    /**
     * fragment 当前是否可见
     */
    private boolean visibleHint = false;

    private RecipeView recipeView = null;
    private RecipeNotPayView notPayView = null;

    /**
     * Item ids already reported as shown; it is never cleared, so each id is counted once per
     * fragment instance.
     */
    private Set<String> shownItemIds = new HashSet<>();

    private boolean firstLoad = true;
    /**
     * These two flags make the recipes load once, whichever comes first. If the tab becomes
     * visible before the first build, needReload is cleared while recipeView is still null, and
     * createContentView then loads. If the build comes first, firstLoad is still true and
     * needReload true, so it skips, and setUserVisibleHint loads.
     */
    private boolean needReload = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food, container, false);
        rootView = view.findViewById(R.id.food_view_root);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up a purchase or a newly saved plan after returning
        // from another screen.
        refreshContent();
        if (visibleHint) {
            // -1 marks a show caused by resume, as opposed to 1 or 0 from onSwitchChanged.
            reportShow(-1);
            updateTitleBar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.recipeView != null) {
            this.recipeView.unregister();
        }
        if (this.notPayView != null){
            this.notPayView.stopAutoScroll();
        }
        EventBus.getDefault().unregister(this);
    }

    private void updateTitleBar() {
        if (pageType == 2 && getBaseActivity() != null) {
            getBaseActivity().getTitleView().setTitleContent(R.string.meal_plan_title);
            ImageView ivSetting = getBaseActivity().getTitleView().getRightIv();
            if (ivSetting != null) {
                ivSetting.setImageResource(R.drawable.icon_food_setting);
                ivSetting.setVisibility(View.VISIBLE);
            }
            getBaseActivity().getTitleView().setVisibility(View.VISIBLE);
	    }
	}

    public void onSwitchChanged(boolean show) {
        if (pageType == 1 || pageType == 0) {
            // 0和1页面不显示，其他页面显示
            getBaseActivity().getTitleView().setVisibility(View.GONE);
        } else {
            updateTitleBar();
        }
        // The switch state becomes the report source: 1 for shown, 0 for hidden.
        reportShow(show ? 1 : 0);
    }

    public void showTitleWithoutIcon(boolean first) {
        if (getBaseActivity() != null) {
            getBaseActivity().getTitleView().setVisibility(View.VISIBLE);
            getBaseActivity().getTitleView().getRightIv().setVisibility(View.INVISIBLE);
        }
    }

    private void refreshContent() {
        new MealPlanUserData().initDataFromSP();
        View contentView = createContentView(LayoutInflater.from(getActivity()));
        if (firstLoad) {
            firstLoad = false;
        }
        // The kept recipeView may still be a child of rootView, so it must be removed before
        // addView, which throws if the view already has a parent.
        rootView.removeAllViews();
        rootView.addView(contentView);
    }

    private View createContentView(LayoutInflater inflater) {

        MealPlanUserData data = new MealPlanUserData();
        data.initDataFromSP();

        View content;

        // The paid check comes first, so an unpaid user who has saved a plan still gets the
        // purchase screen.
        if (!GooglePayManager.getInstance().isPaid()) {
            pageType = 0;
            LogUtils2.log("FoodTab","用户没有定制食谱且没有付费");
            notPayView = createNotPayView(inflater);
            notPayView.setOnPayClickListener(new RecipeNotPayView.PayClickListener() {
                @Override
                public void onPayClick() {
                    expired = GooglePayManager.getInstance().isExpiredState();
                    productId = ProductCatalog.getSkuId(4);
                    LogUtils2.log("GooglePayInfo", "productId = " + productId);
                    reportPayButton(productId);
                    reportPurchaseEvent(expired, "0", "", productId);
                    GooglePayManager.getInstance().launchPurchase(getActivity(), 1,
                        productId, FoodFragment.this);// 未购买 点击事件
                }
            });
            content = notPayView;
        } else if (data.getAge() == 0) {
            //用户还未定制食谱
            LogUtils2.log("FoodTab", "用户还未定制食谱");
            pageType = 1;
            content = createGetPlanView(inflater);
        } else {
            pageType = 2;
            LogUtils2.log("FoodTab", "用户定制了食谱并付费了, hasPaid = " + GooglePayManager.getInstance().isPaid());
            // The recipe view is built once and kept across refreshes; on the first load its
            // recipes are loaded here only if the tab was already shown, else by setUserVisibleHint.
            if (recipeView == null) {
                recipeView = createRecipeView();
                if (!firstLoad || !needReload) {
                    recipeView.loadRecipes();
                }
            }
            content = recipeView;
        }

        return content;
    }

    private RecipeNotPayView createNotPayView(LayoutInflater inflater) {
        RecipeNotPayView recipeNotPayView = new RecipeNotPayView(this);
        return recipeNotPayView;
    }

    private RecipeView createRecipeView() {
        RecipeView recipeView = new RecipeView(getActivity());
        return recipeView;
    }

    private View createGetPlanView(LayoutInflater inflater) {
        View content = inflater.inflate(R.layout.get_meal_plan, null);
        Button startBtn = content.findViewById(R.id.get_meal_plan_btn);
        startBtn.setText(R.string.start);
        startBtn.setOnClickListener(this);
        return content;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Kept so onResume knows whether to report the show and update the title.
        visibleHint = isVisibleToUser;
        if (isVisibleToUser) {
            // Uses pageType from the last content build.
            checkPayGuide();
            if (recipeView != null && needReload) {
                recipeView.loadRecipes();
            }
            // Cleared even when recipeView is still null, which tells createContentView to load on
            // the first build instead.
            needReload = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the visibility change on to the purchase screen.
        if (notPayView != null) {
            notPayView.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public boolean isEventBusRequired() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowListItem(ShowListItemEvent event) {
        // Only events of type 7 are counted; other types are ignored.
        if (event.getType() == 7) {
            if (getUserVisibleHint()) {
                // add returns false for a duplicate id, so each item is reported at most once. The
                // id is recorded even when the item info is null, because add runs first.
                if (shownItemIds.add(event.getItemId()) && event.getItemInfo() != null) {
                    LogUtils2.log("itemStatistics", "show diet item: " + event.getItemId());
                    StatisticsReporter.getInstance()
                            .newBuilder(StatisticOperateCode.FOOD_MAIN_RECIPE_SHOW)
                            .setParam1(event.getItemInfo())
                            .send();
                }
            }
        }
    }

    private void checkPayGuide() {
        // Opens the pay guide only when the paid check fails, pageType from the last build is 1,
        // and the auto switch in AdControl is on.
        if (!GooglePayManager.getInstance().isPaid()) {
            if (pageType == 1 &&
                    AdControl.getInstance().isPayGuideFoodAutoOn()) {
                PayGuideActivity.start(getContext(), 1003, 9);
            }
        }
    }

    private void reportShow(int flag) {
        StatisticsReporter.getInstance()
                .newBuilder(StatisticOperateCode.FOOD_MAIN_SHOW)
                .setParam1(String.valueOf(pageType))
                .setSource(String.valueOf(flag))
                .send();

        // The pay-guide reports go out only for the purchase screen. productId here is whatever
        // the last pay click set, or null.
        if (pageType == 0) {
            StatisticsReporter.getInstance()
                    .newBuilder(StatisticOperateCode.FOOD_PAY_FUIDE)
                    .send();
            reportPayGuideEvent(expired, productId);
        }
    }

    private void reportButtonClick() {
        StatisticsReporter.getInstance()
                .newBuilder(StatisticOperateCode.FOOD_BUTTON)
                .setParam1(String.valueOf(pageType))
                .send();
    }

    private void reportPayButton(String skuId) {
        StatisticsReporter.getInstance()
                .newBuilder(StatisticOperateCode.FOOD_PAY_BUTTON)
                .setParam1(skuId)
                .send();
    }

    //检查支付状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckPayState(VisibilityHolder visibilityHolder) {
        if (visibilityHolder != null) {
            // Runs the full resume path again: rebuild, plus the show report and title update if
            // the tab is visible.
            onResume();
        }
    }

    //支付成功
    @Subscribe
    public void onPaySuccess(Spacer spacer) {
        // Has no thread mode, so it runs on the posting thread. onResult posts from rootView.post,
        // which keeps these view changes on the main thread.
        refreshContent();
        updateTitleBar();
    }

    //付费结果回调
    @Override
    public void onResult(String skuId, String price, boolean isLegal) {
        PayGuideActivity.resetSubscriptionFlags();
        // Reports result "1" with the price. The SKU sent is the field set at the pay click, not
        // the skuId argument.
        reportPurchaseEvent(expired, "1", price, productId);
        // Posting through the view moves the event onto the main thread before onPaySuccess
        // rebuilds the views.
        rootView.post(() -> {
            Spacer spacer = new Spacer();
            EventBus.getDefault().post(spacer);
        });
    }

    @Override
    public void onDone() {
        // The failure toast is skipped when the fragment is no longer attached, and runOnUiThread
        // covers callbacks from other threads.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastUtils.showShortToast(getString(R.string.pay_fail_tip)));
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are handled only on the start-plan screen; the start button is wired only there.
        if (pageType == 1) {
            switch (view.getId()) {
                case R.id.get_meal_plan_btn:
                    reportButtonClick();
                    CustomRecipeActivity.start(getActivity());
                    break;
                default:
                    break;
            }
        }
    }

    private void reportPayGuideEvent(boolean expired, String skuId) {
        String status = "2";
        // An expired state reports status "3"; otherwise it reports "2".
        if (expired) {
            status = "3";
        }
        StatisticsReporter.uploadStatisticData(new EventReport(skuId, "f000", "0", "", "2", status));
    }

    /**
     * purchaseResult is "0" with an empty price at the click and "1" with the price in onResult;
     * the status rule matches reportPayGuideEvent.
     */
    private void reportPurchaseEvent(boolean expired, String purchaseResult, String price, String skuId) {
        String status = "2";
        if (expired) {
            status = "3";
        }
        StatisticsReporter.uploadStatisticData(new EventReport(skuId, "j005", purchaseResult, price, "2", status));
    }
}
