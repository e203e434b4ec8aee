/*
 * Calls onUserVisible each time setUserVisibleHint reports the page visible.
 */
package com.calnozo.fit.fragment;

public class BaseLazyFragment extends BaseFragment {

    protected void onUserVisible() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onUserVisible();
        }
    }

}
