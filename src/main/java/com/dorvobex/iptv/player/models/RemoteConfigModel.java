/*
 * A plain holder for remote settings. No field has a default, so every getter returns null until
 * the field is filled. Each value is a String even where it reads as a flag or a url, such as
 * isp2penabled or cloud_recent_fav_url, so callers must parse or compare the text themselves and
 * handle null.
 */
package com.dorvobex.iptv.player.models;

/**
 * Settings the app gets from its remote configuration (see PrefManager.getRemoteConfig).
 */
public class RemoteConfigModel {
    private String base_m3u_to_json_converter;
    private String theme_default_layout;
    private String cloud_recent_fav;
    private String cloud_recent_fav_url;
    /**
     * Text rather than boolean, so a missing or unexpected value reaches the reader unchanged.
     */
    private String isp2penabled;
    private String onlineHeaderValue;
    private String about_name;

    public String getBase_m3u_to_json_converter() { return base_m3u_to_json_converter; }
    public void setBase_m3u_to_json_converter(String base_m3u_to_json_converter) { this.base_m3u_to_json_converter = base_m3u_to_json_converter; }
    public String getTheme_default_layout() { return theme_default_layout; }
    public void setTheme_default_layout(String theme_default_layout) { this.theme_default_layout = theme_default_layout; }
    public String getCloud_recent_fav() { return cloud_recent_fav; }
    public void setCloud_recent_fav(String cloud_recent_fav) { this.cloud_recent_fav = cloud_recent_fav; }
    public String getCloud_recent_fav_url() { return cloud_recent_fav_url; }
    public void setCloud_recent_fav_url(String cloud_recent_fav_url) { this.cloud_recent_fav_url = cloud_recent_fav_url; }
    public String getIsp2penabled() { return isp2penabled; }
    public void setIsp2penabled(String isp2penabled) { this.isp2penabled = isp2penabled; }
    public String getOnlineHeaderValue() { return onlineHeaderValue; }
    public void setOnlineHeaderValue(String onlineHeaderValue) { this.onlineHeaderValue = onlineHeaderValue; }
    public String getAbout_name() { return about_name; }
    public void setAbout_name(String about_name) { this.about_name = about_name; }
}
