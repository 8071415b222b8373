package com.dorvobex.iptv.player.services;

import android.app.IntentService;
import android.content.Intent;

/** SKELETON */
public class MyIntentService extends IntentService {
    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
