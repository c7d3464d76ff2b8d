// A plain stand-in for Facebook Audience Network written for this project (not the real library).
// There is no ad network here: every load answers onError on the main looper.
package com.facebook.ads;

public final class AdError {
    private final String m_message;

    public AdError(String message) {
        m_message = message;
    }

    public String getErrorMessage() {
        return m_message;
    }
}
