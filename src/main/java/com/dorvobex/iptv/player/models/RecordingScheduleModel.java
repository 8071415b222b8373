/*
 * A plain holder for one recording job: the channel name, the url to record and a start and end
 * window. It is not a Parcelable.
 */
package com.dorvobex.iptv.player.models;

/**
 * A scheduled recording of a channel; times in milliseconds since the epoch.
 */
public class RecordingScheduleModel {
    private long uid;
    /**
     * Named in camelCase, unlike connection_id in the other models.
     */
    private long connectionId;
    private String channelName;
    private String url;
    /**
     * The length of the window is endTime - startTime; for example, 1800000 ms is a 30-minute
     * recording. Nothing here checks that the end comes after the start.
     */
    private long startTime;
    private long endTime;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public long getConnectionId() { return connectionId; }
    public void setConnectionId(long connectionId) { this.connectionId = connectionId; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
}
