package com.calnozo.fit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnozo.fit.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class BaseFragment extends Fragment {

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onPageShow() {

    }

    public boolean isAutoRefresh() {
        return false;
    }

    public void onPageHide() {

    }

    public void onReload() {

    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public boolean isEventBusRequired() {
        return false;
    }

    /**
     * The host's title-bar menu icon was tapped while this page is shown.
     */
    public void onTitleMenuClick() {

    }

    /**
     * The title-bar back icon was tapped while this page is shown; true when the page handled it.
     */
    public boolean onTitleBackClick() {
        return false;
    }

    public void onTitleActionClick() {

    }

    public void onTitleExtraClick() {

    }

    /**
     * Whether the host's drawer may open while this page is shown.
     */
    public boolean isDrawerEnabled() {
        return true;
    }
}
