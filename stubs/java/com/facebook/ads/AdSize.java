// A plain stand-in for Facebook Audience Network written for this project (not the real library).
// There is no ad network here: every load answers onError on the main looper.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
