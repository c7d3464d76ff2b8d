// A plain stand-in for AdMob (play-services-ads) written for this project (not the real library).
// There is no ad network here: every load answers onAdFailedToLoad on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /**
     * Does nothing here; AdMob starts its SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
