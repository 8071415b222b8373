/*
 * The fullscreen live screen uses its own layout, and the D-pad up and down keys step through the
 * selected group's channels.
 */
package com.dorvobex.iptv.player.fragments;

import android.view.KeyEvent;

import com.fc.assistechomega.R;

/** The player alone with the playing channel's name; up and down switch channels. */
public class LiveFullscreenFragment extends LiveBaseFragment {
    public static LiveFullscreenFragment newInstance(String param1, String param2) {
        return new LiveFullscreenFragment();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_live_fullscreen;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Up steps forward by 1, as channel up does; every other key falls through to the base, so
        // channel up and down still work here.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) return step(1);
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) return step(-1);
        return super.handleKeyDown(keyCode, event);
    }
}
