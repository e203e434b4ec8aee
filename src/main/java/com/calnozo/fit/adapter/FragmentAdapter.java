/*
 * Pages through a list of fragments with the support library's FragmentPagerAdapter, treating a
 * null or empty list as zero pages.
 */
package com.calnozo.fit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnozo.fit.utils.ListUtils;

import java.util.List;

/**
 * Fragment适配器
 */
public class FragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> fragments = null;

    public FragmentAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return ListUtils.isEmpty(fragments) || fragments.size() <= position ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(fragments) ? 0 : fragments.size();
    }
}
