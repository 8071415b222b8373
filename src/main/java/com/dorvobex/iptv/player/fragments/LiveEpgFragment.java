package com.dorvobex.iptv.player.fragments;

import com.dorvobex.iptv.player.models.EPGModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;

/** The guide screen: each channel row also shows the programme on now. */
public class LiveEpgFragment extends LiveBaseFragment {
    public static LiveEpgFragment newInstance(String param1, String param2) {
        return new LiveEpgFragment();
    }

    @Override
    protected String rowText(LiveChannelWithEpgModel channel) {
        long now = System.currentTimeMillis();
        for (EPGModel programme : channel.getEpg_list()) {
            if (programme.getStart_time() <= now && now < programme.getEnd_time())
                return super.rowText(channel) + " - " + programme.getProgramme_title();
        }
        return super.rowText(channel);
    }
}
