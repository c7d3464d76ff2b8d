// A plain stand-in for AdMob (play-services-ads) written for this project (not the real library).
// There is no ad network here: every load answers onAdFailedToLoad on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

// An empty view: it never shows an ad.
public final class AdView extends View {
    private AdListener m_listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Size is ignored here; AdMob requires one before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    // The listener is read when the answer runs, so one set after loadAd still hears it.
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onAdFailedToLoad(3); // 3: no fill
                }
            }
        });
    }
}
