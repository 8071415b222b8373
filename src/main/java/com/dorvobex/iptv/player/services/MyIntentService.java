/*
 * Handles the alarm of a scheduled channel on IntentService's worker thread. It reads the channel
 * and the connection out of the intent's bundle and marks the schedule row done. It then opens
 * LiveTVActivity on that channel, with the channel's guide data loaded from the database.
 */
package com.dorvobex.iptv.player.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;
import com.google.gson.Gson;

/**
 * Run by the alarm of a scheduled channel. The "kkk" bundle holds the channel as Gson JSON
 * ("tmp"), its row id ("uid") and the connection; the channel opens in LiveTVActivity and its
 * schedule is marked "done".
 */
public class MyIntentService extends IntentService {
    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without the bundle is dropped, so nothing is marked and nothing opens.
        Bundle bundle = intent == null ? null : intent.getBundleExtra("kkk");
        if (bundle == null) return;
        // The connection is a Parcelable of the app's own class, and unparcelling it needs the
        // app's class loader rather than the default one.
        bundle.setClassLoader(getClassLoader());
        LiveChannelModelforsc channel = new Gson().fromJson(bundle.getString("tmp"), LiveChannelModelforsc.class);
        ConnectionInfoModel connection = bundle.getParcelable("connectionInfoModel");
        if (channel == null || connection == null) return;
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        // The row is marked done before the player opens, so the schedule counts as run even if
        // the channel lookup below finds nothing. A missing uid reads as 0.
        db.setScheduledChannelStatus(bundle.getLong("uid"), "done");
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        startActivity(new Intent(this, LiveTVActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("connectionInfoModel", connection)
                .putExtra("media_type", channel.getStream_type())
                .putExtra("currentlySelectedGroupName", channel.getCategory_name())
                .putExtra("currentPlayingChannel", db.getLiveChannelWithEpg(channel.getConnection_id(), channel.getStream_id())));
    }
}
