// A plain stand-in for ExoPlayer 2 written for this project (not the real library).
package com.google.android.exoplayer2;

public final class C {
    // A duration or position that is not known yet.
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
}
