// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.drm;

/** A DRM session manager. No DRM is handled here. */
public interface DrmSessionManager<T> {
}
