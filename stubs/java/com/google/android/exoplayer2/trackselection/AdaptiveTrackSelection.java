// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.trackselection;

/** Adaptive track selection. Nothing is adapted here. */
public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    /** Makes adaptive track selections. */
    public static final class Factory {
    }
}
