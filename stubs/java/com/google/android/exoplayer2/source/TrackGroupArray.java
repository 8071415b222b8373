// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.source;

/** The track groups of a source, as handed to Player.EventListener.onTracksChanged. Carries nothing here. */
public class TrackGroupArray {
}
