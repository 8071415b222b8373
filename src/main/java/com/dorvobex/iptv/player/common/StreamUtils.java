/*
 * Builds Xtream stream addresses from a connection's stored account. It also records each played
 * live channel in the database history table, which getUniversalHistory later orders by timestamp.
 */
package com.dorvobex.iptv.player.common;

import android.content.Context;

import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.HistoryModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;

/**
 * Stream addresses of an Xtream connection and the bookkeeping of what was played.
 */
public class StreamUtils {

    /** {domain_url}/{type}/{username}/{password}/{streamId}.{extension} */
    public static String getStreamUrl(Context context, ConnectionInfoModel connection, String type, String streamId, String extension) {
        // Parts are joined as given, with no encoding: domain D, type "live", user "u", password
        // "p", stream 12 and extension "ts" give "D/live/u/p/12.ts".
        return connection.getDomain_url() + "/" + type + "/" + connection.getUsername() + "/" + connection.getPassword()
                + "/" + streamId + "." + extension;
    }

    /** Records the channel in the connection's history. */
    public static void onChannelPlayed(Context context, ConnectionInfoModel connection, LiveChannelModel channel) {
        HistoryModel history = new HistoryModel();
        history.setConnection_id(connection.getUid());
        history.setStream_id(channel.getStream_id());
        history.setStream_type(channel.getStream_type());
        // Milliseconds as text; the history query casts this back to an integer when ordering by
        // time.
        history.setTimedate(String.valueOf(System.currentTimeMillis()));
        DatabaseHelper.getInstance(context).addHistory(connection.getUid(), history);
    }
}
