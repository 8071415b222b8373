// Stand-in for the VLC player view (not served here): records the source it is told to play; decodes and renders nothing.
package com.fof.android.vlcplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A player view: keeps the source and headers it is given and whether it is playing. */
public class VLCPlayer extends FrameLayout {
    /** Told about playback events. */
    public interface VlcEventchangerLisener {
        void OnStarted();

        void OnStopped();

        void OnVout();

        void OnEndedReached();
    }

    public VlcEventchangerLisener vlcEventchangerLisener;

    private Uri source;
    private Map<String, String> headers = Collections.emptyMap();
    private boolean playing;
    private boolean liveContent;
    private boolean playingOnCast;

    public VLCPlayer(Context context) {
        super(context);
    }

    public VLCPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Gets the player ready. There is no decoder here, so nothing is set up. */
    public void initPlayer() {
    }

    public void setLiveContent(boolean liveContent) {
        this.liveContent = liveContent;
    }

    /**
     * Plays the source with the given request headers (null for none). The subtitle is not loaded
     * here.
     */
    public void setSource(Uri source, Map<String, String> headers, Uri subtitle) {
        this.source = source;
        this.headers = headers == null ? Collections.emptyMap() : new HashMap<>(headers);
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        playing = false;
    }

    public void release() {
        playing = false;
    }

    /** Marks whether playback has moved to a cast device. */
    public void playingoncast(boolean playingOnCast) {
        this.playingOnCast = playingOnCast;
    }

    /** The tracks of the given kind ("audio", "subtitle", ...). Nothing is decoded, so none. */
    public List<String> getTrackInfo(String kind) {
        return Collections.emptyList();
    }

    public Uri getSource() {
        return source;
    }

    /** The headers given with the source; empty when none were given. */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isLiveContent() {
        return liveContent;
    }

    public boolean isPlayingOnCast() {
        return playingOnCast;
    }
}
