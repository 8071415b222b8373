// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2;

/** A timeline, as handed to Player.EventListener.onTimelineChanged. Carries nothing here. */
public class Timeline {
}
