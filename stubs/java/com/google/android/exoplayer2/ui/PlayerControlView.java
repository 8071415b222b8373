// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.ui;

/** Player controls. */
public final class PlayerControlView {
    /**
     * Not constructible here; ExoPlayer's is a view.
     */
    private PlayerControlView() {
    }

    /** Told when the controls are shown or hidden. */
    public interface VisibilityListener {
        /** visibility is View.VISIBLE or View.GONE. */
        void onVisibilityChange(int visibility);
    }
}
