/*
 * Radio variant with the base screen's behaviour unchanged: the default layout, plain names and
 * channel keys, all fed from the activity's group and channel data.
 */
package com.dorvobex.iptv.player.fragments;

/** The radio screen: radio groups and the selected group's stations. */
public class LiveRadioFragment extends LiveBaseFragment {
    public static LiveRadioFragment newInstance(String param1, String param2) {
        return new LiveRadioFragment();
    }
}
