/*
 * Holds a connection's settings and crosses screens as a Parcelable in BaseModel's JSON form. uid
 * identifies the connection, and the live screens pass it to the database when they load a group's
 * channels. The credentials and the guide url are fields like any other and go into the parcelled
 * JSON with the rest.
 */
package com.dorvobex.iptv.player.models;

/**
 * A provider connection: type "portal" (Xtream API on domain_url) or "playlist" (an M3U url in
 * domain_url).
 */
public class ConnectionInfoModel extends BaseModel {
    public static final Creator<ConnectionInfoModel> CREATOR = creator(ConnectionInfoModel.class);

    private long uid;
    private String friendly_name;
    private String type;
    private String domain_url;
    private String username;
    private String password;
    private String epg_url;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public String getFriendly_name() { return friendly_name; }
    public void setFriendly_name(String friendly_name) { this.friendly_name = friendly_name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDomain_url() { return domain_url; }
    public void setDomain_url(String domain_url) { this.domain_url = domain_url; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getEpg_url() { return epg_url; }
    public void setEpg_url(String epg_url) { this.epg_url = epg_url; }

    @Override
    public String toString() {
        // Prints only uid, friendly_name, type and domain_url; username, password and epg_url are
        // left out of this text.
        return "ConnectionInfoModel{uid=" + uid + ", friendly_name=" + friendly_name + ", type=" + type + ", domain_url=" + domain_url + "}";
    }
}
