// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import k.j.b.b.v1.j0;
import k.j.b.b.x1.i_2;

/** The player: keeps the media source, play flag, volume and listeners it is given. */
public class f1 implements u0 {
    private final i_2 trackSelector;
    private final List<u0.d_2> listeners = new ArrayList<>();
    private j0 mediaSource;
    private int prepareCount;
    private boolean playWhenReady;
    private boolean released;
    private float volume = 1f;
    private k.j.b.b.k1.i_2 audioAttributes;
    private boolean handleAudioFocus;

    f1(i_2 trackSelector) {
        this.trackSelector = trackSelector;
    }

    /** Builds a player. */
    public static final class b {
        private i_2 trackSelector;

        public b(Context context) {
        }

        public b g(i_2 trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public f1 a() {
            return new f1(trackSelector);
        }
    }

    /** Adds a listener. */
    public void k0(u0.d_2 listener) {
        listeners.add(listener);
    }

    /** Sets the audio attributes and whether audio focus is handled. */
    public void T(k.j.b.b.k1.i_2 audioAttributes, boolean handleAudioFocus) {
        this.audioAttributes = audioAttributes;
        this.handleAudioFocus = handleAudioFocus;
    }

    /** Sets the volume, 0 to 1. */
    public void f(float volume) {
        this.volume = volume;
    }

    /** Sets whether to play once ready. */
    public void z(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** Prepares the media source. */
    public void G(j0 mediaSource) {
        this.mediaSource = mediaSource;
        prepareCount++;
    }

    /** Retries: prepares the kept media source again, if there is one. */
    public void W() {
        if (mediaSource != null) {
            prepareCount++;
        }
    }

    public void release() {
        released = true;
    }

    public j0 getMediaSource() {
        return mediaSource;
    }

    /** How many times a media source was prepared, retries included. */
    public int getPrepareCount() {
        return prepareCount;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isReleased() {
        return released;
    }

    public float getVolume() {
        return volume;
    }

    public List<u0.d_2> getListeners() {
        return Collections.unmodifiableList(listeners);
    }

    public i_2 getTrackSelector() {
        return trackSelector;
    }
}
