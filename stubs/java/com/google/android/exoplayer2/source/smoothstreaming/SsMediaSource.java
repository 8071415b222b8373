// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** A SmoothStreaming media source. */
public class SsMediaSource extends MediaSource {
    public SsMediaSource(Uri uri) {
        super(uri, C.TYPE_SS);
    }

    /** Makes SmoothStreaming media sources. */
    public static final class Factory {
        /**
         * Ignores the factory; ExoPlayer loads the manifest and media through it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public SsMediaSource createMediaSource(Uri uri) {
            return new SsMediaSource(uri);
        }
    }
}
