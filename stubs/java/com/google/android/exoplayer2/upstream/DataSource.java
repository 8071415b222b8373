// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.upstream;

/** A data source. Nothing is read here. */
public interface DataSource {
    /** Makes data sources. */
    interface Factory {
    }
}
