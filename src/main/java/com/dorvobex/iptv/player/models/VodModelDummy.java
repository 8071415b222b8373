/*
 * Holds one movie entry from the server's list as Jackson reads it, and skips any JSON keys it has
 * no field for. Every field is an Object, so each value keeps whatever JSON type the server sent.
 * The getters pass those values on unconverted, and the stored model is built from them.
 */
package com.dorvobex.iptv.player.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One movie item exactly as the server's JSON gives it. Servers differ in the JSON types they send,
 * so every field is kept as read and converted when the stored model is built.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VodModelDummy {
    /**
     * With an Object target, Jackson keeps a JSON string as a String, a whole number as an Integer
     * or Long, a fraction as a Double and null as null. A reader must test the type before
     * converting.
     */
    public Object num;
    public Object name;
    public Object stream_type;
    public Object stream_id;
    public Object stream_icon;
    public Object rating;
    public Object rating_5based;
    public Object added;
    public Object category_id;
    public Object custom_sid;
    public Object container_extension;
    public Object direct_source;

    public Object getNum() { return num; }
    public Object getName() { return name; }
    public Object getStream_type() { return stream_type; }
    public Object getStream_id() { return stream_id; }
    public Object getStream_icon() { return stream_icon; }
    public Object getRating() { return rating; }
    public Object getRating_5based() { return rating_5based; }
    public Object getAdded() { return added; }
    public Object getCategory_id() { return category_id; }
    public Object getCustom_sid() { return custom_sid; }
    public Object getContainer_extension() { return container_extension; }
    public Object getDirect_source() { return direct_source; }

    @Override
    public String toString() {
        // Prints only num, name and category_id, which is enough to pick out an item in a log.
        return "VodModelDummy{num=" + num + ", name=" + name + ", category_id=" + category_id + "}";
    }
}
