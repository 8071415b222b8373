// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.audio;

/** Audio attributes; DEFAULT is the default set. */
public final class AudioAttributes {
    public static final AudioAttributes DEFAULT = new AudioAttributes();

    /**
     * No Builder here, unlike ExoPlayer.
     */
    private AudioAttributes() {
    }
}
