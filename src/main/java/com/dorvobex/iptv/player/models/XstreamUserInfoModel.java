/*
 * Pairs a connection's id with its server time zone, which catch-up playback needs to write
 * timeshift start times.
 */
package com.dorvobex.iptv.player.models;

/**
 * The Xtream account details stored for a connection; timezone is the server's, e.g. "Europe/London".
 */
public class XstreamUserInfoModel {
    /**
     * Matches the uid of the ConnectionInfoModel these details belong to.
     */
    private long connection_id;
    private String timezone;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getTimezone() { return timezone; }
    public void setTimezone(String timezone) { this.timezone = timezone; }
}
