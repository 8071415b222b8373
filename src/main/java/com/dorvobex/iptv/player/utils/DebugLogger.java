/*
 * Static helpers the screens share: debug logging, date formatting for server timestamps and
 * catch-up requests, and two checks of the network that report a proxy or a VPN.
 */
package com.dorvobex.iptv.player.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Logging and the small formatting and device checks the screens share.
 */
public class DebugLogger {

    public static void log(String tag, String message) {
        // String.valueOf lets a null message print as "null".
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Turns a server timestamp in seconds since the epoch (as sent in "added" and
     * "last_modified") into "yyyy-MM-dd". Anything that is not a number is returned unchanged.
     */
    public static String formatDate(String seconds) {
        try {
            // A padded value such as " 60 " is trimmed, then scaled from seconds to milliseconds.
            // The date is formatted in the device's time zone, so near midnight the same timestamp
            // can show as different days on different devices. A null input is caught and returned
            // as null.
            long millis = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
        } catch (NumberFormatException | NullPointerException e) {
            return seconds;
        }
    }

    /**
     * The start of a catch-up programme as Xtream's timeshift expects it, "yyyy-MM-dd:HH-mm", in
     * the server's time zone (the device's when none is known).
     */
    public static String formatTimeshiftStart(long startMillis, String timezone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        // A null or empty zone uses the device's zone, and an ID that Java does not know makes
        // TimeZone.getTimeZone fall back to GMT. With "Asia/Kolkata" (UTC+5:30), a start of 12:00
        // UTC is written with HH-mm 17-30.
        format.setTimeZone(timezone == null || timezone.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone));
        return format.format(new Date(startMillis));
    }

    /**
     * 1 when the active network sends traffic through an HTTP proxy, where the streams could be
     * captured; 0 otherwise.
     */
    public static int getBlockStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
        // Any default proxy that has a host counts, whatever its port.
        return proxy != null && proxy.getHost() != null ? 1 : 0;
    }

    /**
     * True when the active network is a VPN.
     */
    public static boolean isBlocked(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, no active network or no capabilities all give false.
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
