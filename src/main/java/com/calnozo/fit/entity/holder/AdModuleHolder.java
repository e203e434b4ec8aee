/*
 * Wraps one AdModuleInfoBean in an AdItem subtype; the bean stays null until setModuleInfo is
 * called.
 */
package com.calnozo.fit.entity.holder;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdModuleHolder extends AdItem {
    private AdModuleInfoBean moduleInfo;

    public AdModuleInfoBean getModuleInfo() {
        return moduleInfo;
    }

    public void setModuleInfo(AdModuleInfoBean moduleInfo) {
        this.moduleInfo = moduleInfo;
    }
}
