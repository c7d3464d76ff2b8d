// A plain stand-in for AdMob (play-services-ads) written for this project (not the real library).
// There is no ad network here: every load answers onAdFailedToLoad on the main looper.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Ignores the id; AdMob marks that device for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
