// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import k.j.b.b.v1.j0;
import k.j.b.b.z1.p_2;

/** A SmoothStreaming media source (type 1). */
public class SsMediaSource extends j0 {
    public SsMediaSource(Uri uri) {
        super(uri, 1);
    }

    /** Makes SmoothStreaming media sources. */
    public static final class Factory {
        public Factory(p_2.a dataSourceFactory) {
        }

        public SsMediaSource createMediaSource(Uri uri) {
            return new SsMediaSource(uri);
        }
    }
}
