// Stand-in for com.mopub.mobileads.MoPubView of the MoPub SDK (not served); written from its caller
// AdManager: a banner view whose refresh can be switched off. The ad stand-in loads house ads only,
// so none is ever made.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    private boolean mAutorefreshEnabled = true;

    public MoPubView(Context context) {
        super(context);
    }

    /**
     * Only stored in this stub, while MoPub's view pauses or resumes banner refresh.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        mAutorefreshEnabled = enabled;
    }
}
