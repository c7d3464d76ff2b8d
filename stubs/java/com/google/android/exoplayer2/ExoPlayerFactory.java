// A plain stand-in for ExoPlayer 2 written for this project (not the real library).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    // The player reports on the looper of the calling thread.
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        // The track selector is ignored.
        return new SimpleExoPlayer();
    }
}
