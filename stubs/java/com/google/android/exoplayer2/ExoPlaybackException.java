// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2;

/** A playback error, as handed to Player.EventListener.onPlayerError. */
public class ExoPlaybackException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Unlike ExoPlayer, built here from a bare message.
     */
    public ExoPlaybackException(String message) {
        super(message);
    }
}
