// A plain stand-in for Facebook Audience Network written for this project (not the real library).
// There is no ad network here: every load answers onError on the main looper.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
