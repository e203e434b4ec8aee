// Stand-in for com.cs.bd.ad.params.AdSet of the ad SDK (not served); written from its callers
// AdManager and LoadAdTask: the ad sources and types a position accepts (type -1: any type of the
// source).
package com.cs.bd.ad.params;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

import java.util.ArrayList;
import java.util.List;

public class AdSet {

    private final List<AdType> mTypes;

    private AdSet(List<AdType> types) {
        mTypes = types;
    }

    public boolean isContain(BaseModuleDataItemBean item) {
        for (AdType type : mTypes) {
            if (type.mSource == item.getAdvDataSource() && (type.mType == -1 || type.mType == item.getOnlineAdvType())) {
                return true;
            }
        }
        return false;
    }

    public static class AdType {
        private final int mSource;
        private final int mType;

        public AdType(int source, int type) {
            mSource = source;
            mType = type;
        }
    }

    public static class Builder {
        private final List<AdType> mTypes = new ArrayList<>();

        public Builder add(AdType type) {
            mTypes.add(type);
            return this;
        }

        public AdSet build() {
            return new AdSet(new ArrayList<>(mTypes));
        }
    }
}
