/*
 * An empty page on the base layout, adding nothing to BaseActivity.
 */
package com.calnozo.fit.activity;

import android.os.Bundle;

public class AllTrainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
