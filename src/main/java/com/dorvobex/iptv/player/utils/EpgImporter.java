package com.dorvobex.iptv.player.utils;

import android.app.Activity;
import android.content.Context;

import com.dorvobex.iptv.player.models.ConnectionInfoModel;

/** SKELETON: replaced in issue 4. */
public class EpgImporter {
    public static volatile boolean importRunning = false;

    public static void importEpg(ConnectionInfoModel connection, Context context) {
    }

    public static void startImport(ConnectionInfoModel connection, Activity activity) {
    }
}
