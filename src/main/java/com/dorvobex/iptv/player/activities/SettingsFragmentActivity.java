/*
 * Shows a settings screen whose title is the "reqfor" intent extra. Only when the "req_tag" extra
 * equals RequestTags.RECORDING_PLUGIN does it also show a message that the recording plug-in is
 * missing; otherwise the message view keeps its layout text.
 */
package com.dorvobex.iptv.player.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.dorvobex.iptv.player.base.BaseActivity;
import com.fc.assistechomega.R;

import app.iptv.player.core.common.RequestTags;

/**
 * A settings page: the "reqfor" extra names it. Opened with req_tag RECORDING_PLUGIN it tells
 * that the recording plug-in is not installed.
 */
public class SettingsFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, which look up its title
        // and message views.
        setContentView(R.layout.activity_settings_fragment);
        ((TextView) findViewById(R.id.settings_title)).setText(getIntent().getStringExtra("reqfor"));
        // Calling equals on the constant means a missing req_tag extra compares as false instead
        // of throwing.
        if (RequestTags.RECORDING_PLUGIN.equals(getIntent().getStringExtra("req_tag"))) {
            ((TextView) findViewById(R.id.settings_message)).setText(R.string.dashboard_recording_plugin_missing);
        }
    }
}
