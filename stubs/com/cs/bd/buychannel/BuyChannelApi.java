// Stand-in for the buy-channel SDK's entry (not served; obfuscated there as
// com.cs.bd.buychannel.c, whose a(Context) its callers AdManager2 and LoadAdTask called). There is
// no install-referrer service on this host, so every install is an organic one.
package com.cs.bd.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;

public class BuyChannelApi {

    /** The buy channel of an organic install. */
    private static final String ORGANIC = "organic";
    /** The user-from value of an organic install. */
    private static final int USER_FROM_ORGANIC = 0;

    public static BuyChannelBean getBuyChannelBean(Context context) {
        return new BuyChannelBean(ORGANIC, USER_FROM_ORGANIC);
    }
}
