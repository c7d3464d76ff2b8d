// A plain stand-in for ExoPlayer 2 written for this project (not the real library).
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    // Stand-in only: the address the player fetches.
    Uri getUri();
}
