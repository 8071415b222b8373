/*
 * A stored live or radio channel that combines the CatalogueModel fields with the stream details
 * below. It is parcelled as JSON through BaseModel, and LiveChannelWithEpgModel wraps it together
 * with its guide. Every field has a plain getter and setter; the getters give null, or false for
 * channelarchive, until a value is set.
 */
package com.dorvobex.iptv.player.models;

/**
 * A live or radio channel of one connection, as stored in the live_channels table.
 */
public class LiveChannelModel extends CatalogueModel {
    /**
     * Built by BaseModel.creator, so an unparcelled channel comes back as a LiveChannelModel with
     * its inherited catalogue fields too.
     */
    public static final Creator<LiveChannelModel> CREATOR = creator(LiveChannelModel.class);

    private String stream_type;
    private String stream_id;
    private String epg_channel_id;
    private String added;
    private String custom_sid;
    /**
     * tv_archive and tv_archive_duration are kept as text, while channelarchive is a separate
     * boolean beside CatalogueModel's archive flag.
     */
    private String tv_archive;
    private String direct_source;
    private String tv_archive_duration;
    private String user_agent;
    private boolean channelarchive;

    public String getStream_type() { return stream_type; }
    public void setStream_type(String stream_type) { this.stream_type = stream_type; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getEpg_channel_id() { return epg_channel_id; }
    public void setEpg_channel_id(String epg_channel_id) { this.epg_channel_id = epg_channel_id; }
    public String getAdded() { return added; }
    public void setAdded(String added) { this.added = added; }
    public String getCustom_sid() { return custom_sid; }
    public void setCustom_sid(String custom_sid) { this.custom_sid = custom_sid; }
    public String getTv_archive() { return tv_archive; }
    public void setTv_archive(String tv_archive) { this.tv_archive = tv_archive; }
    public String getDirect_source() { return direct_source; }
    public void setDirect_source(String direct_source) { this.direct_source = direct_source; }
    public String getTv_archive_duration() { return tv_archive_duration; }
    public void setTv_archive_duration(String tv_archive_duration) { this.tv_archive_duration = tv_archive_duration; }
    public String getUser_agent() { return user_agent; }
    public void setUser_agent(String user_agent) { this.user_agent = user_agent; }
    public boolean isChannelarchive() { return channelarchive; }
    public void setChannelarchive(boolean channelarchive) { this.channelarchive = channelarchive; }

    @Override
    public String toString() {
        // Prints only the name, stream_id and group; direct_source and the other fields are left
        // out.
        return "LiveChannelModel{name=" + getName() + ", stream_id=" + stream_id + ", category_name=" + getCategory_name() + "}";
    }
}
