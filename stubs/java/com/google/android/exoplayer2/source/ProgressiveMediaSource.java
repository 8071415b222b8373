// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/** A progressive media source. */
public class ProgressiveMediaSource extends MediaSource {
    public ProgressiveMediaSource(Uri uri) {
        super(uri, C.TYPE_OTHER);
    }

    /** Makes progressive media sources. */
    public static final class Factory {
        /**
         * Both factories are ignored here; ExoPlayer reads media through them.
         */
        public Factory(DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory) {
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri);
        }
    }
}
