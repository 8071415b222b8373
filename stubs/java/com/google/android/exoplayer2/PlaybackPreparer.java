// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2;

/** Asked by the player view to prepare playback again. */
public interface PlaybackPreparer {
    void preparePlayback();
}
