/*
 * A guide entry, parcelled through BaseModel; the guide screen counts it as on air when start_time
 * <= now < end_time.
 */
package com.dorvobex.iptv.player.models;

/**
 * One programme of the TV guide. Times are in milliseconds since the epoch.
 */
public class EPGModel extends BaseModel {
    public static final Creator<EPGModel> CREATOR = creator(EPGModel.class);

    private String epg_channel_id;
    /**
     * Both bounds are compared directly with System.currentTimeMillis(), and the end is exclusive,
     * so a programme ending at the instant the next one starts is not shown at the same time as
     * it.
     */
    private long start_time;
    private long end_time;
    private String programme_title;
    private String programme_desc;

    public String getEpg_channel_id() { return epg_channel_id; }
    public void setEpg_channel_id(String epg_channel_id) { this.epg_channel_id = epg_channel_id; }
    public long getStart_time() { return start_time; }
    public void setStart_time(long start_time) { this.start_time = start_time; }
    public long getEnd_time() { return end_time; }
    public void setEnd_time(long end_time) { this.end_time = end_time; }
    public String getProgramme_title() { return programme_title; }
    public void setProgramme_title(String programme_title) { this.programme_title = programme_title; }
    public String getProgramme_desc() { return programme_desc; }
    public void setProgramme_desc(String programme_desc) { this.programme_desc = programme_desc; }
}
