// Stand-in for the buy-channel bean of the buy-channel SDK (not served; obfuscated there as
// com.cs.bd.buychannel.buyChannel.bean.a, whose f() and c() its callers AdManager2 and LoadAdTask
// called): where the install came from, and the user-from value of that source.
package com.cs.bd.buychannel.buyChannel.bean;

public class BuyChannelBean {

    private final String mBuyChannel;
    private final int mUserFrom;

    public BuyChannelBean(String buyChannel, int userFrom) {
        mBuyChannel = buyChannel;
        mUserFrom = userFrom;
    }

    public String getBuyChannel() {
        return mBuyChannel;
    }

    public int getUserFrom() {
        return mUserFrom;
    }
}
