/*
 * A single constant: the req_tag value for a screen opened for the recording plug-in.
 */
package app.iptv.player.core.common;

/**
 * Values of the "req_tag" extra that tell a screen what it was opened for.
 */
public class RequestTags {
    public static final String RECORDING_PLUGIN = "recording_plugin";
}
