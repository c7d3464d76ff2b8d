// A plain stand-in for ExoPlayer 2 written for this project (not the real library).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri m_uri;

    // Only the uri is kept; the player fetches it itself.
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
        m_uri = uri;
    }

    @Override
    public Uri getUri() {
        return m_uri;
    }
}
