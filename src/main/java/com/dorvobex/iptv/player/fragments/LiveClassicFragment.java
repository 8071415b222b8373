/*
 * Uses the base screen unchanged: the default layout, plain channel names and channel up and down
 * keys.
 */
package com.dorvobex.iptv.player.fragments;

/** The classic live screen: groups, the selected group's channels and the playing channel. */
public class LiveClassicFragment extends LiveBaseFragment {
    public static LiveClassicFragment newInstance(String param1, String param2) {
        return new LiveClassicFragment();
    }
}
