// A plain stand-in for ExoPlayer 2 written for this project (not the real library).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
