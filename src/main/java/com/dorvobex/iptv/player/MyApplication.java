/*
 * Keeps a static reference to the running Application, set in onCreate. getRemoteConfigModel reads
 * the remote config through PrefManager, and initP2pEngine uses the package name to start the P2P
 * engine. Both need onCreate to have run first.
 */
package com.dorvobex.iptv.player;

import android.app.Application;

import com.cdnbye.sdk.P2pEngine;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.utils.PrefManager;

public class MyApplication extends Application {
    private static MyApplication instance;
    /** The channel the P2P engine is sharing; set before initP2pEngine. */
    public static String p2pChannelId;
    /**
     * Set true by initP2pEngine and never reset in this class.
     */
    public static boolean isP2pStarted = false;
    private PrefManager prefManager;

    public static MyApplication getInstance() {
        return instance;
    }

    public static RemoteConfigModel getRemoteConfigModel() {
        return instance.getPrefManager().getRemoteConfig();
    }

    /**
     * Starts a fresh P2P engine on each call; the previous one is stopped, and its statistics
     * listeners go with it.
     */
    public static void initP2pEngine() {
        if (P2pEngine.getInstance() != null) P2pEngine.getInstance().stopP2p();
        P2pEngine.init(instance, instance.getPackageName());
        isP2pStarted = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefManager = new PrefManager(this);
    }

    public PrefManager getPrefManager() {
        return prefManager;
    }
}
