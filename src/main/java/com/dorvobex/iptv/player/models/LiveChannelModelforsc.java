/*
 * A plain holder for a timed channel-open entry, and not a Parcelable. It carries its own copies
 * of the channel's name, stream id, stream type and group rather than a LiveChannelModel, so later
 * edits to the stored channel are not reflected here.
 */
package com.dorvobex.iptv.player.models;

/**
 * A channel scheduled to be opened at start_time; channelstatus is "pending" until then.
 */
public class LiveChannelModelforsc {
    private long ids;
    private long connection_id;
    private String name;
    private String stream_id;
    private String stream_type;
    private String category_name;
    /**
     * The unit is not fixed by this class, unlike EPGModel and RecordingScheduleModel, which state
     * milliseconds.
     */
    private long start_time;
    /**
     * Free text rather than an enum, so any string can be stored here.
     */
    private String channelstatus;

    public long getIds() { return ids; }
    public void setIds(long ids) { this.ids = ids; }
    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getStream_type() { return stream_type; }
    public void setStream_type(String stream_type) { this.stream_type = stream_type; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public long getStart_time() { return start_time; }
    public void setStart_time(long start_time) { this.start_time = start_time; }
    public String getChannelstatus() { return channelstatus; }
    public void setChannelstatus(String channelstatus) { this.channelstatus = channelstatus; }
}
