// Stand-in for com.cs.bd.mopub.mopubstate.CsMopubView of the ad SDK (not served); written from its
// caller AdManager: a MoPub banner view whose refresh can be switched off. The stand-in loads
// house ads only, so none is ever made.
package com.cs.bd.mopub.mopubstate;

import android.content.Context;
import android.widget.FrameLayout;

public class CsMopubView extends FrameLayout {

    private boolean mAutorefreshEnabled = true;

    public CsMopubView(Context context) {
        super(context);
    }

    public void setAutorefreshEnabled(boolean enabled) {
        mAutorefreshEnabled = enabled;
    }
}
