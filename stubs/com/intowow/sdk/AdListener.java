// Stand-in for com.intowow.sdk.AdListener of the Intowow SDK (not served); written from its
// implementer LoadAdTask: a display ad's load, show, click, mute and video answers.
package com.intowow.sdk;

public interface AdListener {

    void onAdImpression(Ad ad);

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onAdMute(Ad ad);

    void onAdUnmute(Ad ad);

    void onVideoStart(Ad ad);

    void onVideoProgress(Ad ad, int totalDuration, int currentPosition);

    void onVideoEnd(Ad ad);
}
