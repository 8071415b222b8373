// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The player: keeps the media source, play flag, volume and listeners it is given. */
public class SimpleExoPlayer implements Player {
    private final DefaultTrackSelector trackSelector;
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private int prepareCount;
    private boolean playWhenReady;
    private boolean released;
    private float volume = 1f;
    private AudioAttributes audioAttributes;
    private boolean handleAudioFocus;

    SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    /** Builds a player. */
    public static final class Builder {
        private DefaultTrackSelector trackSelector;

        /**
         * Context is ignored here; ExoPlayer's builder uses it to make renderers.
         */
        public Builder(Context context) {
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        /**
         * Selector stays null here unless set; ExoPlayer's builder starts with a default one.
         */
        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(trackSelector);
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Sets the audio attributes and whether audio focus is handled. */
    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        this.audioAttributes = audioAttributes;
        this.handleAudioFocus = handleAudioFocus;
    }

    /** Sets the volume, 0 to 1. */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /**
     * Only keeps the source and counts the call; ExoPlayer also starts loading it.
     */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        prepareCount++;
    }

    /** Prepares the kept media source again, if there is one. */
    public void retry() {
        if (mediaSource != null) {
            prepareCount++;
        }
    }

    /**
     * Only sets a flag; ExoPlayer also frees its resources.
     */
    public void release() {
        released = true;
    }

    public MediaSource getMediaSource() {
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

    public List<Player.EventListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }

    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }
}
