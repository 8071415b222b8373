// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;

/** The player view: keeps its player, preparer and controls listener. Draws no video. */
public class PlayerView extends FrameLayout {
    private Player player;
    private PlaybackPreparer playbackPreparer;
    private PlayerControlView.VisibilityListener controllerVisibilityListener;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores it; ExoPlayer's view also attaches its video surface to the player.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    /**
     * Never called here; ExoPlayer calls it when the controls show or hide.
     */
    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        this.controllerVisibilityListener = listener;
    }

    /** Hides the controls. None are drawn here, so nothing changes. */
    public void hideController() {
    }

    /** Pauses the view. There is no video surface here, so nothing changes. */
    public void onPause() {
    }

    public Player getPlayer() {
        return player;
    }

    public PlaybackPreparer getPlaybackPreparer() {
        return playbackPreparer;
    }
}
