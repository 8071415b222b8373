// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import k.j.b.b.v1.j0;
import k.j.b.b.z1.p_2;

/** A DASH media source (type 0). */
public class DashMediaSource extends j0 {
    public DashMediaSource(Uri uri) {
        super(uri, 0);
    }

    /** Makes DASH media sources. */
    public static final class Factory {
        public Factory(p_2.a dataSourceFactory) {
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri);
        }
    }
}
