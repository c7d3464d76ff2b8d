// A plain stand-in for Facebook Audience Network written for this project (not the real library).
// There is no ad network here: every load answers onError on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

// An empty view: it never shows an ad.
public final class AdView extends View implements Ad {
    private AdListener m_listener;

    /**
     * The placement id and the size are ignored.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        m_listener = listener;
    }

    // The listener is read when the answer runs, so one set after loadAd still hears it.
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null) {
                    m_listener.onError(AdView.this, new AdError("No fill"));
                }
            }
        });
    }
}
