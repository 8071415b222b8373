/*
 * A plain holder for a history entry. Unlike the catalogue models, it is not a Parcelable, so it
 * cannot go into intent extras through BaseModel. stream_id is text, like stream_id in
 * LiveChannelModel and VodModel.
 */
package com.dorvobex.iptv.player.models;

/**
 * A watched item: the stream id and type of a live channel, movie or series of a connection.
 */
public class HistoryModel {
    private long connection_id;
    private String stream_id;
    private String stream_type;
    private String timedate;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getStream_type() { return stream_type; }
    public void setStream_type(String stream_type) { this.stream_type = stream_type; }
    public String getTimedate() { return timedate; }
    public void setTimedate(String timedate) { this.timedate = timedate; }
}
