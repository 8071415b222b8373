// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2;

/** Playback parameters, as handed to Player.EventListener.onPlaybackParametersChanged. Carries nothing here. */
public class PlaybackParameters {
}
