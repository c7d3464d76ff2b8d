// A plain stand-in for AdMob (play-services-ads) written for this project (not the real library).
// There is no ad network here: every load answers onAdFailedToLoad on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private AdSize() {
    }

    /**
     * Ignores width; AdMob sizes the banner from it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
