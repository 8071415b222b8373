/*
 * Shows the detail screen for one media item. onCreate sets the layout, then reads the connection
 * and media models from the launching intent and puts a detail fragment built from the media model
 * into the layout's fragment container. The container must exist when the transaction commits, so
 * loadIntentExtras runs after setContentView.
 */
package com.dorvobex.iptv.player.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fc.assistechomega.R;
import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorvobex.iptv.player.base.BaseActivity;
import app.core.ui.base.fragments.MovieSeriesDetailFragment;

public class MovieSeriesDetailActivity extends BaseActivity {

    public static final String TAG = "MovieSeriesDetailActi";
    public MovieSeriesDetailActivity activity;
    public FragmentManager fragmentManager;
    public ConnectionInfoModel connectionInfo;
    public BaseModel mediaModel;
    public Fragment currentFragment;

    private void loadIntentExtras() {
        fragmentManager = getSupportFragmentManager();
        // Both keys must match the extras the caller put in the intent; a missing extra leaves the
        // field null.
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaModel = getIntent().getParcelableExtra("media_model");
        // Runs last, so showFragment sees the fragment manager and media model already set.
        showFragment();
    }

    private void initPlaceholder() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_series_detail);
        activity = MovieSeriesDetailActivity.this;
        initPlaceholder();
        loadIntentExtras();

    }

    /**
     * Logs an analytics event, then replaces whatever sits in the container with the new fragment,
     * tagged with its class name.
     */
    private void showFragment() {
        Analytics.trackEvent("Movie Series Screen");
        currentFragment = MovieSeriesDetailFragment.newInstance(mediaModel, "");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, currentFragment, currentFragment.getClass().getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish closes this activity explicitly.
        super.onBackPressed();
        finish();
    }
}
