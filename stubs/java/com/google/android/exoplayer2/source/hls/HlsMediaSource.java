// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** A HLS media source. */
public class HlsMediaSource extends MediaSource {
    public HlsMediaSource(Uri uri) {
        super(uri, C.TYPE_HLS);
    }

    /** Makes HLS media sources. */
    public static final class Factory {
        /**
         * Ignores the factory; ExoPlayer loads the playlists and media through it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
