package com.calnozo.fit.activity.ad;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.entity.holder.AdClickEvent;
import com.calnozo.fit.entity.holder.AdCloseEvent;
import com.calnozo.fit.widget.ad.CommonAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FullScreenAdActivity extends AppCompatActivity {

    private int requestCode;

    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, FullScreenAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("request_code", requestCode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_ad);
        EventBus.getDefault().register(this);
        requestCode = getIntent().getIntExtra("request_code", 0);
        AdModuleInfoBean adModuleInfo = AdManager2.getInstance().getCachedAd(requestCode);
        if (adModuleInfo != null) {
            // The in-place path of AdManager2.showFullScreenAd clears the cache itself; this one here.
            AdManager2.getInstance().clearAdCache(requestCode);
            ((CommonAdView) findViewById(R.id.ad_view)).bindAdModule(adModuleInfo, requestCode);
            ImageView view = (ImageView) findViewById(R.id.iv_enter_list_bg);
            if (view != null) {
                view.setImageResource(R.drawable.ad_enter_list_bg);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdClose(AdCloseEvent closeEvent) {
        if (closeEvent.getRequestCode() == requestCode) {
            finish();
        }
    }

    @Subscribe
    public void onAdClick(AdClickEvent clickEvent) {
        if (clickEvent.getRequestCode() == requestCode) {
            finish();
        }
    }
}
