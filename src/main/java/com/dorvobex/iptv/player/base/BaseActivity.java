/*
 * Gives every screen that extends it the application's remote configuration in remoteConfigModel,
 * read once in onCreate.
 */
package com.dorvobex.iptv.player.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.RemoteConfigModel;

/**
 * Parent of the app's screens; it makes the remote configuration available to them.
 */
public class BaseActivity extends AppCompatActivity {
    public RemoteConfigModel remoteConfigModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so a subclass that calls super first, as the settings screen
        // does, can read it in its own onCreate.
        remoteConfigModel = MyApplication.getRemoteConfigModel();
    }
}
