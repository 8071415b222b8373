/*
 * A guide variant of the live screen: each row carries the title of the programme on air, and a
 * long press hands the row's channel to the activity's catch-up playback.
 */
package com.dorvobex.iptv.player.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorvobex.iptv.player.models.EPGModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;

/**
 * The guide screen: each channel row also shows the programme on now; a long click on a row plays
 * that programme from its start (catch-up).
 */
public class LiveEpgFragment extends LiveBaseFragment {
    public static LiveEpgFragment newInstance(String param1, String param2) {
        return new LiveEpgFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated has found channelsView and filled channels; the listener
        // reads channels at click time, so the position matches the current rows.
        channelsView.setOnItemLongClickListener((parent, v, position, id) -> {
            activity.playCatchup(channels.get(position));
            // Returning true consumes the long press, so the normal click, which would play the
            // channel or go full screen, does not fire as well.
            return true;
        });
    }

    @Override
    protected String rowText(LiveChannelWithEpgModel channel) {
        // The clock is read once per row, and the first programme with start <= now < end wins; at
        // exactly 20:00, a programme ending at 20:00 is skipped and one starting then is shown.
        // With no match or an empty guide, only the name shows.
        long now = System.currentTimeMillis();
        for (EPGModel programme : channel.getEpg_list()) {
            if (programme.getStart_time() <= now && now < programme.getEnd_time())
                return super.rowText(channel) + " - " + programme.getProgramme_title();
        }
        return super.rowText(channel);
    }
}
