// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** A DASH media source. */
public class DashMediaSource extends MediaSource {
    public DashMediaSource(Uri uri) {
        super(uri, C.TYPE_DASH);
    }

    /** Makes DASH media sources. */
    public static final class Factory {
        /**
         * Ignores the factory; ExoPlayer loads the manifest and media through it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri);
        }
    }
}
