/*
 * The Jackson target for one raw series entry. Keys that have no field are ignored, and every
 * field is an Object that keeps the JSON value's own type. backdrop_path alone is normalised, in
 * its setter.
 */
package com.dorvobex.iptv.player.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONArray;

import java.util.List;

/**
 * One series item exactly as the server's JSON gives it. Servers differ in the JSON types they send,
 * so every field is kept as read and converted when the stored model is built.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeriesModelDummy {
    /**
     * Only backdrop_path has a setter, so Jackson goes through that setter for it and writes every
     * other public field directly.
     */
    public Object num;
    public Object name;
    public Object category_id;
    public Object series_id;
    public Object cover;
    public Object plot;
    public Object cast;
    public Object director;
    public Object genre;
    public Object rating;
    public Object rating_5based;
    public Object releaseDate;
    public Object last_modified;
    public Object youtube_trailer;
    public Object episode_run_time;
    public Object backdrop_path;

    public Object getNum() { return num; }
    public Object getName() { return name; }
    public Object getCategory_id() { return category_id; }
    public Object getSeries_id() { return series_id; }
    public Object getCover() { return cover; }
    public Object getPlot() { return plot; }
    public Object getCast() { return cast; }
    public Object getDirector() { return director; }
    public Object getGenre() { return genre; }
    public Object getRating() { return rating; }
    public Object getRating_5based() { return rating_5based; }
    public Object getReleaseDate() { return releaseDate; }
    public Object getLast_modified() { return last_modified; }
    public Object getYoutube_trailer() { return youtube_trailer; }
    public Object getEpisode_run_time() { return episode_run_time; }
    public Object getBackdrop_path() { return backdrop_path; }

    /** The mapper reads a JSON array as a List; it is kept as the JSONArray that the series parser takes. */
    public void setBackdrop_path(Object backdrop_path) {
        // For example, ["a.jpg","b.jpg"] arrives as a List and is wrapped as a JSONArray of two
        // strings, while a plain string or null is stored unchanged.
        this.backdrop_path = backdrop_path instanceof List ? new JSONArray((List<?>) backdrop_path) : backdrop_path;
    }

    @Override
    public String toString() {
        // Prints only num, name and category_id.
        return "SeriesModelDummy{num=" + num + ", name=" + name + ", category_id=" + category_id + "}";
    }
}
