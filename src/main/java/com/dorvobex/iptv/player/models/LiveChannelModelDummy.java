/*
 * The Jackson target for one raw live stream entry. Because every field is typed Object, a number,
 * a string or null from the server is accepted as it comes, and the annotation drops keys that
 * have no field.
 */
package com.dorvobex.iptv.player.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One live stream item exactly as the server's JSON gives it. Servers differ in the JSON types they send,
 * so every field is kept as read and converted when the stored model is built.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveChannelModelDummy {
    /**
     * Jackson fills these public fields directly, since there are no setters; num, for example,
     * may arrive as the Integer 12 or the String "12".
     */
    public Object num;
    public Object name;
    public Object stream_type;
    public Object stream_id;
    public Object stream_icon;
    public Object epg_channel_id;
    public Object added;
    public Object category_id;
    public Object custom_sid;
    public Object tv_archive;
    public Object direct_source;
    public Object tv_archive_duration;

    public Object getNum() { return num; }
    public Object getName() { return name; }
    public Object getStream_type() { return stream_type; }
    public Object getStream_id() { return stream_id; }
    public Object getStream_icon() { return stream_icon; }
    public Object getEpg_channel_id() { return epg_channel_id; }
    public Object getAdded() { return added; }
    public Object getCategory_id() { return category_id; }
    public Object getCustom_sid() { return custom_sid; }
    public Object getTv_archive() { return tv_archive; }
    public Object getDirect_source() { return direct_source; }
    public Object getTv_archive_duration() { return tv_archive_duration; }

    @Override
    public String toString() {
        // Prints only num, name and category_id.
        return "LiveChannelModelDummy{num=" + num + ", name=" + name + ", category_id=" + category_id + "}";
    }
}
