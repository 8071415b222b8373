package com.dorvobex.iptv.player.models;

/**
 * A live or radio channel of one connection, as stored in the live_channels table.
 */
public class LiveChannelModel extends BaseModel {
    public static final Creator<LiveChannelModel> CREATOR = creator(LiveChannelModel.class);

    private long connection_id;
    private long num;
    private String name;
    private String stream_type;
    private String stream_id;
    private String stream_icon;
    private String epg_channel_id;
    private String added;
    private String category_id;
    private String category_name;
    private int default_category_index;
    private String custom_sid;
    private String tv_archive;
    private String direct_source;
    private String tv_archive_duration;
    private String user_agent;
    private boolean favourite;
    private boolean parental_control;
    private boolean archive;
    private boolean channelarchive;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public long getNum() { return num; }
    public void setNum(long num) { this.num = num; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStream_type() { return stream_type; }
    public void setStream_type(String stream_type) { this.stream_type = stream_type; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    public String getEpg_channel_id() { return epg_channel_id; }
    public void setEpg_channel_id(String epg_channel_id) { this.epg_channel_id = epg_channel_id; }
    public String getAdded() { return added; }
    public void setAdded(String added) { this.added = added; }
    public String getCategory_id() { return category_id; }
    public void setCategory_id(String category_id) { this.category_id = category_id; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public int getDefault_category_index() { return default_category_index; }
    public void setDefault_category_index(int default_category_index) { this.default_category_index = default_category_index; }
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
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
    public boolean isParental_control() { return parental_control; }
    public void setParental_control(boolean parental_control) { this.parental_control = parental_control; }
    public boolean isArchive() { return archive; }
    public void setArchive(boolean archive) { this.archive = archive; }
    public boolean isChannelarchive() { return channelarchive; }
    public void setChannelarchive(boolean channelarchive) { this.channelarchive = channelarchive; }

    @Override
    public String toString() {
        return "LiveChannelModel{name=" + name + ", stream_id=" + stream_id + ", category_name=" + category_name + "}";
    }
}
