package com.dorvobex.iptv.player.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A live channel together with its programmes from the TV guide, matched on epg_channel_id.
 */
public class LiveChannelWithEpgModel extends BaseModel {
    public static final Creator<LiveChannelWithEpgModel> CREATOR = creator(LiveChannelWithEpgModel.class);

    private LiveChannelModel liveTVModel;
    private ArrayList<EPGModel> epg_list = new ArrayList<>();

    public LiveChannelModel getLiveTVModel() { return liveTVModel; }
    public void setLiveTVModel(LiveChannelModel liveTVModel) { this.liveTVModel = liveTVModel; }
    public List<EPGModel> getEpg_list() { return epg_list; }
    public void setEpg_list(List<EPGModel> epg_list) { this.epg_list = new ArrayList<>(epg_list); }

    @Override
    public String toString() {
        return "LiveChannelWithEpgModel{" + liveTVModel + ", programmes=" + epg_list.size() + "}";
    }
}
