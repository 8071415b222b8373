// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import k.j.b.b.f1;
import k.j.b.b.t0;
import k.j.b.b.y1.o_2;

/** The player view: keeps its player and whether its controls are shown. Draws no video. */
public class PlayerView extends FrameLayout {
    private f1 player;
    private t0 playbackPreparer;
    private o_2.d_2 controllerVisibilityListener;
    private boolean controllerVisible;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(f1 player) {
        this.player = player;
    }

    public void setPlaybackPreparer(t0 playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    public void setControllerVisibilityListener(o_2.d_2 listener) {
        this.controllerVisibilityListener = listener;
    }

    /** Shows the controls, telling the visibility listener if they were hidden. */
    public void w() {
        if (!controllerVisible) {
            controllerVisible = true;
            if (controllerVisibilityListener != null) {
                controllerVisibilityListener.k(View.VISIBLE);
            }
        }
    }

    /** Pauses the view. There is no video surface here, so nothing changes. */
    public void C() {
    }

    public f1 getPlayer() {
        return player;
    }

    public t0 getPlaybackPreparer() {
        return playbackPreparer;
    }

    public boolean isControllerVisible() {
        return controllerVisible;
    }
}
