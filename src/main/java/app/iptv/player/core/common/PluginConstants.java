/*
 * A single constant: the package name that identifies the recording plug-in.
 */
package app.iptv.player.core.common;

/**
 * Packages of the app's optional plug-ins.
 */
public class PluginConstants {
    public static final String RECORDING_PLUGIN_PACKAGE = "com.fc.assistechomega.recordingplugin";
}
