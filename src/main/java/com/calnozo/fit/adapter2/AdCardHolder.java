/*
 * Binds an AdCard to the CommonAdView in the ad row layout. initViews looks the view up once, and
 * each bind hands that view the card's ad module bean together with the card's request code.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.calnozo.fit.entity.model.card.AdCard;
import com.calnozo.fit.widget.ad.CommonAdView;

public class AdCardHolder extends BaseCardHolder<AdCard> {
    private CommonAdView adView;

    public AdCardHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_ad);
    }

    @Override
    protected void initViews() {
        adView = (CommonAdView) itemView.findViewById(R.id.ad_view);
    }

    @Override
    public void bind(AdCard card, int position) {
        AdModuleInfoBean adModuleInfoBean = card.getAdModuleInfoBean();
        int requestCode = card.getRequestCode();
        adView.bindAdModule(adModuleInfoBean, requestCode);
    }
}
