// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.extractor;

/** The default extractors for progressive media. Nothing is extracted here. */
public class DefaultExtractorsFactory {
}
