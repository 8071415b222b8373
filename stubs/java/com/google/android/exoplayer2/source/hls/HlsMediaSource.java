// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import k.j.b.b.v1.j0;
import k.j.b.b.z1.p_2;

/** A HLS media source (type 2). */
public class HlsMediaSource extends j0 {
    public HlsMediaSource(Uri uri) {
        super(uri, 2);
    }

    /** Makes HLS media sources. */
    public static final class Factory {
        public Factory(p_2.a dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
