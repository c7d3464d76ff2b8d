// A plain stand-in for ExoPlayer 2 written for this project (not the real library).
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    // The player opens the address with HttpURLConnection; the user agent is not sent.
    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
