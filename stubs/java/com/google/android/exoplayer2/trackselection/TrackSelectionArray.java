// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.trackselection;

/** The selected tracks, as handed to Player.EventListener.onTracksChanged. Carries nothing here. */
public class TrackSelectionArray {
}
