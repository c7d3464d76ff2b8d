// A plain stand-in for Facebook Audience Network written for this project (not the real library).
// There is no ad network here: every load answers onError on the main looper.
package com.facebook.ads;

import java.util.Collection;

public final class AdSettings {
    /**
     * This call is ignored here, while the real one marks these devices for test ads.
     */
    public static void addTestDevices(Collection<String> deviceHashes) {
    }
}
