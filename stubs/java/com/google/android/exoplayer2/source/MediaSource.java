// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** A media source: the Uri to play and its content type (one of C's TYPE_ constants). */
public class MediaSource {
    /**
     * Unlike ExoPlayer's MediaSource interface, a plain value class.
     */
    private final Uri uri;
    private final int type;

    public MediaSource(Uri uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public int getType() {
        return type;
    }
}
