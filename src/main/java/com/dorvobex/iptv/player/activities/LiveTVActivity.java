/*
 * Hosts live TV and radio playback: it loads the channel groups for a saved connection, shows one
 * of four fragment screens over a shared player area, and plays the chosen channel on either an
 * embedded VLC view or ExoPlayer, depending on a preference. onCreate inflates the layout, builds
 * the views and ConstraintSets, then reads the intent and starts ChannelLoadTask, whose result
 * picks the fragment and the first channel. Live playback goes through scheduleStreamReload, which
 * after a 2-second delay runs reloadRunnable to build the URL and headers, optionally route them
 * through the P2P engine, and hand them to playOnVlc. Public fields such as playingChannel and
 * currentFragment hold the state the screens share, and an EPG broadcast receiver can relaunch the
 * activity when an import completes.
 */
package com.dorvobex.iptv.player.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cdnbye.sdk.ChannelIdCallback;
import com.cdnbye.sdk.P2pEngine;
import com.cdnbye.sdk.P2pStatisticsListener;
import com.cdnbye.sdk.SegmentIdCallback;
import com.fc.assistechomega.R;
import com.fof.android.vlcplayer.VLCPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.base.BaseActivity;
import com.dorvobex.iptv.player.common.DialogCallbacks;
import com.dorvobex.iptv.player.common.DialogUtils;
import com.dorvobex.iptv.player.common.StreamUtils;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.fragments.LiveClassicFragment;
import com.dorvobex.iptv.player.fragments.LiveEpgFragment;
import com.dorvobex.iptv.player.fragments.LiveFullscreenFragment;
import com.dorvobex.iptv.player.fragments.LiveRadioFragment;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.EPGModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;
import com.dorvobex.iptv.player.utils.Constants;
import com.dorvobex.iptv.player.utils.DebugLogger;
import com.dorvobex.iptv.player.utils.EpgImporter;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements the VLC click listener, the ExoPlayer controller visibility listener and
 * PlaybackPreparer, so the PlayerView's retry path calls preparePlayback on this activity.
 */
public class LiveTVActivity extends BaseActivity implements View.OnClickListener, PlayerControlView.VisibilityListener, PlaybackPreparer {
    public static final String TAG = "LiveTVActivity";
    public static final String EPG_SERVICE_ACTION = "EPGSERVICE";
    public static boolean isRunning;
    /**
     * Binary size units for formatSpeed: each step multiplies by 1024, so MB_BYTES is 1,048,576
     * and TB_BYTES is 1024 to the fourth power.
     */
    public static final long KB_BYTES = 1024L;
    public static final long MB_BYTES = KB_BYTES * 1024;
    public static final long GB_BYTES = MB_BYTES * 1024;
    public static final long TB_BYTES = GB_BYTES * 1024;
    public ConnectionInfoModel connectionInfo;
    public FragmentManager fragmentManager;
    public ConstraintLayout mainLayout;
    /**
     * Groups read from the database for the current connection and data type; each entry's
     * category name identifies a group, and indexOfSelectedGroup searches this list.
     */
    public List<LiveChannelModel> channelList;
    public TextView noDataView;
    public ProgressBar progressBar;
    public VLCPlayer vlcPlayer;
    public PlayerView playerView;
    public MediaSource mediaSource;
    public DefaultTrackSelector trackSelector;
    public DefaultTrackSelector.Parameters trackParameters;
    public SimpleExoPlayer exoPlayer;
    public Fragment currentFragment;
    /**
     * ChannelLoadTask fills this with at most one entry, the selected group's channels under its
     * group name; other groups are not loaded there.
     */
    public HashMap<String, List<LiveChannelWithEpgModel>> channelsByGroup;
    /**
     * Mode numbers accepted by showFragmentForMode; being final int constants lets them serve as
     * switch case labels.
     */
    public final int fullscreenMode = 1, classicMode = 2, epgMode = 3, radioMode = 4;
    /**
     * Stream type passed to the database queries; readIntentExtras takes it from the playing
     * channel or from media_type, with "epg" turned into "live".
     */
    public String dataType;
    public String mediaType;
    public String selectedGroupName = null;
    /**
     * URL handed to the players; reloadRunnable rebuilds it on every reload, and the P2P step may
     * rewrite it.
     */
    public String streamUrl;
    /**
     * Channel that reloadRunnable plays; scheduleStreamReload sets it just before posting the
     * runnable.
     */
    public LiveChannelModel currentChannel;
    /**
     * Channel the screen treats as playing; OnEndedReached, onResume and resumeVlcAfterCast reload
     * it, and ChannelLoadTask sets it to the first channel of the selected group when none came
     * with the intent.
     */
    public LiveChannelWithEpgModel playingChannel = null;
    /**
     * Layout variants for the four modes; initViews fills them, and showFragmentForMode or
     * readIntentExtras applies one to mainLayout.
     */
    public ConstraintSet fullscreenState = new ConstraintSet();
    public ConstraintSet classicState = new ConstraintSet();
    public ConstraintSet radioState = new ConstraintSet();
    public ConstraintSet epgState = new ConstraintSet();
    /**
     * Drives the repeating internet check; onDestroy removes internetChecker from it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable internetChecker;
    public boolean isStarted = false;
    public boolean isNetworkRestored = false;
    /**
     * Receives P2P peer and speed updates; while it is null those updates are only logged.
     */
    public StatusListener statusListener;
    /**
     * Stream URL before any P2P rewrite; the P2P path falls back to it on failure, and the classic
     * and EPG fragments receive it from playOnVlc.
     */
    public String lastStreamUrl = "";
    /**
     * Created on the thread that constructs the activity, so reloadRunnable runs on that thread's
     * looper.
     */
    public Handler reloadHandler = new Handler();
    public Dialog dialog;
    public Calendar calendar;

    public StatusListener getStatusListener() {
        return statusListener;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Builds the URL and headers for currentChannel and starts playback; when the P2P conditions
     * hold it finishes asynchronously and returns early, so playOnVlc runs once per reload.
     */
    @SuppressLint("StaticFieldLeak")
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            // A stream id that contains "http" is used as a full URL; otherwise StreamUtils builds
            // a live URL with the "ts" extension from the connection details.
            streamUrl = currentChannel.getStream_id().contains("http") ? currentChannel.getStream_id() : StreamUtils.getStreamUrl(activity, connectionInfo, "live", currentChannel.getStream_id(), "ts");
            Map<String, String> headers = new HashMap<>();
            // The channel's own user agent, trimmed, wins over the one from remote config; with
            // neither, the header map stays empty and each player uses its default.
            if (!TextUtils.isEmpty(currentChannel.getUser_agent())) {
                headers.put("User-Agent", currentChannel.getUser_agent().trim());
            } else if (remoteConfigModel != null && remoteConfigModel.getOnlineHeaderValue() != null) {
                headers.put("User-Agent", remoteConfigModel.getOnlineHeaderValue());
            }

            DebugLogger.log("play123_useragent", String.valueOf(headers));
            DebugLogger.log("play123_url", String.valueOf(streamUrl));
            // Nothing plays when vlcPlayer is null, even with ExoPlayer selected, because
            // playOnVlc is only reached inside this block.
            if (streamUrl != null && vlcPlayer != null) {
                // Recorded before the P2P rewrite so the catch below can restore the direct URL.
                lastStreamUrl = streamUrl;
                if (vlcPlayer.isPlaying()) {
                    vlcPlayer.stop();
                    vlcPlayer.reset();
                }

                Log.e(TAG, "run: is p2p enable from local--->" + MyApplication.getInstance().getPrefManager().isP2pEnabled());

                // The P2P path needs the remote flag present and equal to "true" ignoring case,
                // the local P2P preference on, and no EPG import running; any other combination
                // plays the direct URL below.
                if (MyApplication.getRemoteConfigModel().getIsp2penabled() != null && MyApplication.getInstance().getPrefManager().isP2pEnabled()) {
                    if (MyApplication.getRemoteConfigModel().getIsp2penabled().equalsIgnoreCase("true") && !EpgImporter.importRunning) {

                        Log.e(TAG, "playMedia: p2p connected before url" + "");

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                try {
                                    // Turns a transport-stream URL into a playlist one, so
                                    // ".../123.ts" becomes ".../123.m3u8"; URLs without ".ts" stay
                                    // as they are.
                                    streamUrl = streamUrl.replace(".ts", ".m3u8");
                                    Log.e(TAG, "before resolve url:  " + "");
                                    Log.e(TAG, "after resolve url : " + streamUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                try {
                                    // The channel id is the stream's file name without its
                                    // extension, and it is set before the engine is initialised.
                                    MyApplication.p2pChannelId = extractChannelId(streamUrl);
                                    MyApplication.initP2pEngine();
                                    P2pEngine p2pEngine = P2pEngine.getInstance();

                                    p2pEngine.setChannelId(new ChannelIdCallback() {
                                        @Override
                                        public String onChannelId(String url) {
                                            // The channel id is the last path segment of the url
                                            String[] pathSegments = url.split("/");
                                            String channelId = pathSegments[pathSegments.length - 1];
                                            Log.e(TAG, "onChannelId Channel ID: " + channelId);
                                            return channelId;
                                        }
                                    });
                                    // Segment ids join the segment number and the sequence, so
                                    // segment 3 at sequence 42 becomes "3-42".
                                    p2pEngine.setSegmentId(new SegmentIdCallback() {
                                        @Override
                                        public String onSegmentId(int segmentID, long sequence, String url) {
                                            Log.e(TAG, "onSegmentId: SegmentID:" + String.format("%d-%d", segmentID, sequence));
                                            return String.format("%d-%d", segmentID, sequence);
                                        }
                                    });
                                    Log.e(TAG, "onPostExecute: given p2p url before:" + "");
                                    // From here on, streamUrl is the address the engine returns
                                    // rather than the origin URL.
                                    streamUrl = p2pEngine.parseStreamUrl(streamUrl);
                                    Log.e(TAG, "onPostExecute: given p2p url after:" + "");
                                    p2pEngine.addP2pStatisticsListener(new P2pStatisticsListener() {
                                        @Override
                                        public void onPeers(List<String> peers) {
                                            // Empty peer lists are not forwarded, so a drop to
                                            // zero peers never reaches the status listener.
                                            if (!peers.isEmpty()) {

                                                if (getStatusListener() != null) {
                                                    getStatusListener().onPeerCount(peers.size());
                                                }

                                                for (String s : peers) {
                                                    Log.e(TAG, "onPeers: s:" + s);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onHttpDownloaded(long bytesHttpDownloaded) {

                                            // Byte counts from each statistics callback are added
                                            // to running totals kept in preferences, so the totals
                                            // grow across sessions.
                                            appendHttpDownload(bytesHttpDownloaded);
                                            Log.e(TAG, "onHttpDownloaded:called " + bytesHttpDownloaded);
                                        }

                                        @Override
                                        public void onP2pDownloaded(long bytesP2pDownloaded) {
                                            if (getStatusListener() != null) {
                                                // formatSpeed throws for values below 1, so the byte
                                                // count passed here must be positive.
                                                getStatusListener().onDownloadSpeed(formatSpeed(bytesP2pDownloaded).replace("KB", "MB"));
                                            }
                                            appendP2pDownload(bytesP2pDownloaded);
                                            Log.e(TAG, "onP2pDownloaded:called " + bytesP2pDownloaded);
                                            Log.e(TAG, "onP2pDownloaded:speed: " + formatSpeed(bytesP2pDownloaded).replace("KB", "MB"));

                                        }

                                        @Override
                                        public void onP2pUploaded(long bytesP2pUploaded) {

                                            if (getStatusListener() != null) {
                                                getStatusListener().onUploadSpeed(formatSpeed(bytesP2pUploaded).replace("KB", "MB"));
                                            }
                                            appendUpload(bytesP2pUploaded);
                                            Log.e(TAG, "onP2pUploaded:called " + bytesP2pUploaded);
                                            Log.e(TAG, "onP2pUploaded:speed: " + formatSpeed(bytesP2pUploaded).replace("KB", "MB"));

                                        }


                                        @Override
                                        public void onServerConnected(boolean b) {
                                            Log.e(TAG, "onServerConnected: called:" + b);

                                        }
                                    });
                                    Log.e(TAG, "playMedia: p2p url:" + "");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    streamUrl = lastStreamUrl;
                                    Log.e(TAG, "onPostExecute: given p2p url is on exception old url is :" + "");
                                }
                                playOnVlc(headers, currentChannel);
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        // Returns so the direct playOnVlc call below does not also run; playback
                        // then starts from onPostExecute.
                        return;
                    }
                } else {
                    Log.e(TAG, "playMedia: remoteConfigModel.getIsp2penabled()  is null:" + "");
                }

                playOnVlc(headers, currentChannel);
            }
        }
    };
    public EpgReceiver epgReceiver;
    public boolean isEpgShowing = false;
    public List<EPGModel> epgList;
    public Snackbar snackbar;
    public LiveTVActivity activity;

    private void readIntentExtras() {
        // connectionInfoModel, media_type and currentlySelectedGroupName are also the extras
        // restartActivity passes when it relaunches.
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        selectedGroupName = getIntent().getStringExtra("currentlySelectedGroupName");
        playingChannel = getIntent().getParcelableExtra("currentPlayingChannel");
        mediaType = getIntent().getStringExtra("media_type");
        DebugLogger.log("groupList123_media_type", String.valueOf(mediaType));
        DebugLogger.log("groupList123_connectionInfoModel", String.valueOf(connectionInfo));
        DebugLogger.log("groupList123_currentlySelectedGroupName", String.valueOf(selectedGroupName));

        // When no playing channel is passed, media_type must be present, because its value becomes
        // dataType.
        if (playingChannel != null) {
            dataType = playingChannel.getLiveTVModel().getStream_type();
        } else {
            dataType = mediaType;
            if (dataType.equalsIgnoreCase("epg")) {
                dataType = "live";
            }
        }
        DebugLogger.log("groupList123_dataTypeForDatabase", String.valueOf(dataType));

        fragmentManager = getSupportFragmentManager();
        if (mediaType != null) {
            // Media types outside these four leave the layout as it was inflated in onCreate.
            switch (mediaType) {
                case "live":
                case "Unknown":
                    classicState.applyTo(mainLayout);
                    break;
                case "epg":
                    epgState.applyTo(mainLayout);
                    break;
                case "live_fullscreen":
                    fullscreenState.applyTo(mainLayout);
                    break;
                case "radio_streams":
                    radioState.applyTo(mainLayout);
                    break;
            }
        }
        // Without connection info no channels are loaded and no fragment is shown.
        if (connectionInfo != null) {
            new ChannelLoadTask().execute();
        }
    }

    private void initViews() {
        noDataView = findViewById(R.id.live_activity_no_data);
        mainLayout = findViewById(R.id.main_constrain);
        vlcPlayer = findViewById(R.id.vlc_player);
        // The fullscreen set is copied from the layout inflated in onCreate, so fullscreen mode
        // restores that layout; the classic and EPG sets come from separate layout resources
        // chosen by the player preference.
        fullscreenState.clone(mainLayout);
        if (isExoEnabled()) {
            classicState.clone(activity, R.layout.activity_live_tv_classic_withexo);
        } else {
            classicState.clone(activity, R.layout.activity_live_tv_classic);
        }
        // Radio always uses the VLC classic layout, whichever player is selected.
        radioState.clone(activity, R.layout.activity_live_tv_classic);
        if (isExoEnabled()) {
            epgState.clone(activity, R.layout.activity_live_tv_epg_withexo);
        } else {
            epgState.clone(activity, R.layout.activity_live_tv_epg);
        }
        progressBar = findViewById(R.id.progressBar1);
        // VLC starts visible and the ExoPlayer view hidden; playOnExo and playOnVlc swap them for
        // each playback.
        vlcPlayer.initPlayer();
        vlcPlayer.setLiveContent(true);
        vlcPlayer.setOnClickListener(this);
        playerView = findViewById(R.id.exo_player);
        vlcPlayer.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);
        // Builds the ExoPlayer instance even when VLC is selected, so playOnExo finds it ready.
        setupPlayerView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.vlc_player) {
            DebugLogger.log("vlc123_", "vlc_click");
        }
    }


    private void startInternetChecker() {
        // The first check runs after 3 seconds, then the runnable reposts itself every 5 seconds
        // until onDestroy removes it; it shows the restored-network snackbar only while
        // isNetworkRestored is true.
        mainHandler.postDelayed(internetChecker = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run: checking internet");
                try {
                    Log.e(TAG, "run: is 1:");
                    Log.e(TAG, "run: is:" + true);
                    Log.e(TAG, "run: net comback");
                    if (isNetworkRestored) {
                        showNetworkSnackbar(mainLayout, "We are back now!!!", true);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "run: catch" + ex);
                }

                mainHandler.postDelayed(internetChecker, 5000);
            }
        }, 3000);
    }

    /**
     * Picks the largest unit the value reaches and formats it with formatSize: 1536 becomes "1.5
     * KB/s" and 500 becomes "500 B/s". Values below 1 throw IllegalArgumentException.
     */
    public static String formatSpeed(long size) {

        final long[] dividers = new long[]{TB_BYTES, GB_BYTES, MB_BYTES, KB_BYTES, 1};
        final String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        if (size < 1) throw new IllegalArgumentException("Invalid file size: " + size);
        String result = null;
        for (int i = 0; i < dividers.length; i++) {
            final long divider = dividers[i];
            if (size >= divider) {
                result = formatSize(size, divider, units[i]);
                break;
            }
        }
        return result + "/s";
    }

    private MediaSource buildMediaSource(
            Uri uri,
            String overrideExtension,
            DrmSessionManager<?> drmSessionManager,
            DataSource.Factory dataSourceFactory) {
        // The type is inferred from the URI's extension: ".m3u8" maps to HLS and ".mpd" to DASH,
        // while a ".ts" file falls to TYPE_OTHER and plays as a progressive stream with the
        // default extractors. Any unlisted type throws IllegalStateException.
        int type = Util.inferContentType(uri, overrideExtension);
        MediaSource mediaSource;
        switch (type) {
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                        .createMediaSource(uri);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
        return mediaSource;
    }

    public static String formatSize(long size, long divider, String unitName) {
        // Keeps at most one decimal and groups thousands, so 2,500,000 bytes with the MB divider
        // gives 2.384 and prints "2.4 MB"; a divider of 1 prints the plain byte count.
        double result = divider > 1 ? (double) size / (double) divider : (double) size;
        return new DecimalFormat("#,##0.#").format(result) + " " + unitName;
    }

    private void hideFailedSnackbar() {
        Log.e(TAG, "hidefialedsnackbar: called");
    }

    private void restartActivity(String from) {
        Log.e(TAG, "hidesnackbar: called");

        // Waits one second, then relaunches only when the broadcast came from "Livetvact",
        // ignoring case. The new instance gets no playing channel, so ChannelLoadTask picks the
        // first channel of the selected group again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (from != null && from.equalsIgnoreCase("Livetvact")) {
                    Intent intent = new Intent(activity, LiveTVActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", mediaType);
                    intent.putExtra("currentlySelectedGroupName", selectedGroupName);
                    startActivity(intent);
                    finish();
                }

            }
        }, 1000);
    }

    private void hideSnackbarForFullscreen(String from) {
        Log.e(TAG, "hidesnackbarforfullscreen: called");
        // Dismisses the network snackbar, if it is showing, before switching to fullscreen.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }


    private void setupPlayerView() {
        playerView.setControllerVisibilityListener(this);
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector.ParametersBuilder trackSelectorParametersBuilder = new DefaultTrackSelector.ParametersBuilder(activity);

        // Tunneling needs an audio session id, and generateAudioSessionIdV21 is only available on
        // Lollipop and later.
        if (Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            trackSelectorParametersBuilder.setTunnelingAudioSessionId(C.generateAudioSessionIdV21(activity));
        }
        trackParameters = trackSelectorParametersBuilder.build();

        trackSelector = new DefaultTrackSelector(activity, trackSelectionFactory);
        trackSelector.setParameters(trackParameters);

        exoPlayer = new SimpleExoPlayer.Builder(activity).setTrackSelector(trackSelector).build();
        exoPlayer.addListener(new LiveTVActivity.PlayerEventListener());
        // Passing true lets ExoPlayer handle audio focus itself.
        exoPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
        exoPlayer.setVolume(1f);
        playerView.setPlayer(exoPlayer);
        playerView.hideController();
        // Registering this activity as the preparer routes the PlayerView's retry action to
        // preparePlayback.
        playerView.setPlaybackPreparer(this);
    }

    private void appendP2pDownload(long total_download) {
        // Read, add and write back the stored total: a stored 1000 plus 500 new bytes saves 1500.
        long oldDownload = MyApplication.getInstance().getPrefManager().getP2pDownloadTotal();
        Log.e(TAG, "insertappendtosharedprefdownload: " + oldDownload);
        MyApplication.getInstance().getPrefManager().setP2pDownloadTotal(oldDownload + total_download);
    }

    private void appendHttpDownload(long total_download) {
        long oldDownload = MyApplication.getInstance().getPrefManager().getHttpDownloadTotal();
        Log.e(TAG, "insertappendtosharedprefhttpdownload: " + oldDownload);
        MyApplication.getInstance().getPrefManager().setHttpDownloadTotal(oldDownload + total_download);

    }


    private void appendUpload(long p2p_upload) {
        long oldUpload = MyApplication.getInstance().getPrefManager().getP2pUploadTotal();
        Log.e(TAG, "insertappendtosharedprefupload: " + oldUpload);
        MyApplication.getInstance().getPrefManager().setP2pUploadTotal(oldUpload + p2p_upload);
    }

    private boolean isExoEnabled() {
        // Any other stored value, compared ignoring case, means VLC.
        return MyApplication.getInstance().getPrefManager().getLivePlayerType().equalsIgnoreCase(Constants.EXO_PLAYER);
    }

    private void playOnExo(Map<String, String> headers, LiveChannelModel model) {
        Log.e(TAG, "playonexo: called");
        // The VLC view is made invisible rather than gone, so it keeps its place in the layout.
        playerView.setVisibility(View.VISIBLE);
        vlcPlayer.setVisibility(View.INVISIBLE);
        // The User-Agent header, when there is one, goes to the data source.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, headers.containsKey("User-Agent") ? headers.get("User-Agent") : Util.getUserAgent(activity, "exoplayer2example"));
        exoPlayer.addListener(new LiveTVActivity.PlayerEventListener());
        // Plays the streamUrl field rather than anything from the model; buildMediaSource infers
        // the content type from its extension.
        mediaSource = buildMediaSource(Uri.parse(streamUrl), null, null, dataSourceFactory);
        // Setting play-when-ready before prepare makes playback start as soon as the source is
        // ready.
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare(mediaSource);
        playerView.hideController();
    }

    /**
     * Plays the current stream url on ExoPlayer or VLC, depending on the selected player.
     */
    private void playOnVlc(Map<String, String> headers, LiveChannelModel model) {
        // Both branches reach StreamUtils.onChannelPlayed, so the played channel is recorded
        // whichever player is used.
        if (isExoEnabled()) {
            playOnExo(headers, model);
        } else {
            Log.e(TAG, "playonvlc: url :" + (streamUrl == null ? "url is null" : streamUrl));
            Log.e(TAG, "playonvlc: vlcPlayer :" + (vlcPlayer == null ? "vlcPlayer is null" : "vlcPlayer is not null"));
            // The view is null after onDestroy released it; it is looked up and initialised again
            // before use.
            if (vlcPlayer == null) {
                vlcPlayer = findViewById(R.id.vlc_player);
                vlcPlayer.initPlayer();
                vlcPlayer.setLiveContent(true);
            }
            vlcPlayer.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.GONE);
            // The headers go to VLC with the source, so the user agent chosen in reloadRunnable
            // applies here.
            vlcPlayer.setSource(Uri.parse(streamUrl), headers, null);
            // The classic and EPG fragments receive lastStreamUrl, the URL before any P2P rewrite;
            // the fullscreen and radio fragments are not told.
            if (currentFragment instanceof LiveClassicFragment)
                ((LiveClassicFragment) currentFragment).setStreamUrl(lastStreamUrl);
            else if (currentFragment instanceof LiveEpgFragment)
                ((LiveEpgFragment) currentFragment).setStreamUrl(lastStreamUrl);
            // Each play assigns a new listener in place of the previous one, so only the latest
            // stream's end triggers a reload.
            vlcPlayer.vlcEventchangerLisener = new VLCPlayer.VlcEventchangerLisener() {
                @Override
                public void OnStarted() {

                }

                @Override
                public void OnStopped() {

                }

                @Override
                public void OnVout() {
                }

                @Override
                public void OnEndedReached() {
                    // Reload the playing channel when the stream ends
                    if (!isDestroyed()) {
                        // Reloads playingChannel, not currentChannel, after the 2-second delay in
                        // scheduleStreamReload; a destroyed activity does nothing.
                        LiveChannelWithEpgModel temp_model = playingChannel;
                        if (temp_model != null) {
                            scheduleStreamReload(temp_model.getLiveTVModel());
                        }
                    }
                }

            };
        }

        StreamUtils.onChannelPlayed(activity, connectionInfo, model);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadEpgData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // The EPG table is read off the main thread; afterwards only whether the list is
                // empty matters.
                epgList = DatabaseHelper.getInstance(activity).getAllEpg();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (epgList != null) {
                    if (epgList.isEmpty()) {
                        Log.e(TAG, "onPostExecute: epg is empty");

                        // The calendar is created once and reused; the date is formatted with the
                        // pattern "dd-MMM-yyyy", the same one showEpgNotFound stores.
                        if (calendar == null) {
                            calendar = Calendar.getInstance();
                        }
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        String formatted_date = String.valueOf(DateFormat.format("dd-MMM-yyyy", calendar));

                        // The "tv guide not found" dialog is shown at most once a day
                        if (!MyApplication.getInstance().getPrefManager().getEpgNotFoundDate().equals("")) {
                            if (MyApplication.getInstance().getPrefManager().getEpgNotFoundDate().equals(formatted_date)) {
                                return;
                            }
                        }
                        // The shown flag is cleared right before it is checked, so with an empty
                        // EPG the dialog opens whenever the stored date is not today's.
                        MyApplication.getInstance().getPrefManager().setEpgDialogShown(false);

                        if (!MyApplication.getInstance().getPrefManager().isEpgDialogShown()) {
                            showEpgNotFound();
                        }
                    } else {
                        // A non-empty list is cleared and dropped, since it was loaded only for
                        // the emptiness check.
                        epgList.clear();
                        epgList = null;
                        Log.e(TAG, "onPostExecute: epg is not empty");
                    }
                } else {
                    Log.e(TAG, "onPostExecute: epgModels is null");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void registerEpgReceiver() {
        // Listens for the EPG action; onDestroy unregisters this same receiver.
        epgReceiver = new EpgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EPG_SERVICE_ACTION);
        registerReceiver(epgReceiver, intentFilter);
    }

    private void releaseExoPlayer() {
        // A second call finds exoPlayer null and does nothing.
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
            mediaSource = null;
        }
    }

    private void releaseP2p() {
        try {
            if (P2pEngine.getInstance() != null) {
                Log.e(TAG, "releasep2p: p2p released ");
                // The started flag is cleared before stopP2p is called; any exception from the
                // engine is only printed.
                MyApplication.isP2pStarted = false;
                P2pEngine.getInstance().stopP2p();
            } else {
                Log.e(TAG, "releasep2p: instance is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reacts to the status extra of the EPG broadcast: "running", "completed" and "failed". Other
     * statuses and a missing status are ignored.
     */
    public class EpgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (intent != null && intent.getAction().equals(EPG_SERVICE_ACTION)) {
                Log.e(TAG, "onReceive: getAction:" + intent.getAction());
                String extra = intent.getStringExtra("status");
                String from = intent.getStringExtra("from");
                if (extra != null && extra.equals("running")) {
                    // isEpgShowing is set here and nothing in this class resets it, so "running"
                    // is handled once per activity instance, and only after a fragment exists.
                    if (!isEpgShowing) {
                        if (currentFragment != null) {
                            showSnackbar();
                            isEpgShowing = true;
                        }
                    }
                } else if (extra != null && extra.equals("completed")) {
                    // The sender's "from" extra decides in restartActivity whether the screen
                    // relaunches.
                    restartActivity(from);
                } else if (extra != null && extra.equals("failed")) {
                    hideFailedSnackbar();
                }
            }
        }
    }

    private void showEpgNotFound() {
        // Marks the dialog shown and stores today's date, so loadEpgData skips the dialog for the
        // rest of that day.
        MyApplication.getInstance().getPrefManager().setEpgDialogShown(true);

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        String formatted_date = String.valueOf(DateFormat.format("dd-MMM-yyyy", calendar));
        Log.e(TAG, "onFinish: date:" + formatted_date);
        MyApplication.getInstance().getPrefManager().setEpgNotFoundDate(formatted_date);

        // The positive button starts an EPG import for this connection; the negative button does
        // nothing here.
        DialogUtils.showMessageDialog(activity, activity.getResources().getString(R.string.tv_guideNotfound), new
                DialogCallbacks.ButtonListener() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        openStreamSettings();
                    }

                    @Override
                    public void onNegative(Dialog dialog) {

                    }
                });
    }

    private void showSnackbar() {
        Log.e(TAG, "showsnackbar: called");
    }

    private void openStreamSettings() {
        EpgImporter.startImport(connectionInfo, activity);
    }

    /**
     * Returns the index position of the currently playing channel from the given channel list.
     *
     * @param list The list of channels to search through (can be null).
     * @return The index position of the playing channel, or -1 if the channel is not found or input is null.
     */
    public int indexOfPlayingChannel(final List<LiveChannelWithEpgModel> list) {
        // Compares channel numbers, so when the list holds duplicates the first channel with the
        // same number is returned.
        if (list == null || playingChannel == null) {
            return -1;
        }

        // Search for the playing channel by its channel number
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLiveTVModel().getNum() == playingChannel.getLiveTVModel().getNum()) {
                return i;
            }
        }

        return -1;
    }


    public int indexOfSelectedGroup() {
        // Returns the position of the first group whose category name equals selectedGroupName
        // exactly, case included: for groups "News" and "Sports" with "Sports" selected it returns
        // 1.
        if (channelList == null || selectedGroupName == null) {
            return -1;
        }
        int i = 0;
        for (LiveChannelModel group : channelList) {
            if (group.getCategory_name().equals(selectedGroupName)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Blocks the calling thread while connecting, with a 1.5-second connect timeout.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A connected network is checked for real internet access with a 204 probe
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://clients3.google.com/generate_204").openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.connect();
                // Only an HTTP 204 with an empty body counts: a page answering 200 returns false,
                // as do I/O errors and a missing network.
                if (urlc.getResponseCode() == 204 && urlc.getContentLength() == 0) {
                    Log.e(TAG, "isNetworkAvailable: yes");
                    return true;
                } else {
                    Log.e(TAG, "isNetworkAvailable: no");
                    return false;
                }
            } catch (IOException e) {
                Log.e(TAG, "Error checking internet connection" + e.getMessage());
            }
        } else {
            Log.d(TAG, "No network available!");
        }
        return false;

    }

    public void onNetworkConnectionChanged(final boolean isConnected) {
        Log.e("TAG", "onNetworkConnectionChanged: " + isConnected);
    }

    /**
     * Requests the subtitle track info from the VLC player.
     */
    public void loadSubtitleTracks() {
        vlcPlayer.getTrackInfo("subtitle");
    }

    /**
     * Builds a timeshift URL for one programme and plays it on VLC; the user info lookup runs in
     * the background and the rest on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchup(final LiveChannelWithEpgModel model) {
        new AsyncTask<Void, Void, Void>() {
            XstreamUserInfoModel xstreamUserInfo;
            String catchupUrl = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The stored user info supplies the server timezone used to format the programme
                // start.
                xstreamUserInfo = DatabaseHelper.getInstance(activity).getXstreamUserInfo(connectionInfo.getUid());
                DebugLogger.log("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfo));
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Nothing plays without a model or stored user info.
                if (model != null && xstreamUserInfo != null) {


                    LiveChannelModel liveStream = model.getLiveTVModel();
                    if (model.getEpg_list() != null && model.getEpg_list().size() > 0) {
                        int count = 0;
                        for (int i = 0; i < model.getEpg_list().size(); i++) {
                            EPGModel programme = model.getEpg_list().get(i);
                            // Only the first programme that has not ended yet is played
                            if (programme.getEnd_time() > System.currentTimeMillis()) {
                                if (count == 0) {
                                    count++;
                                    long start_milli = programme.getStart_time();
                                    long end_milli = programme.getEnd_time();
                                    // A programme with -1 as its start or end time is skipped, and
                                    // since count was already raised, no later programme is tried.
                                    if (start_milli != -1 && end_milli != -1) {
                                        // Duration is in whole minutes, truncated: a programme
                                        // from 10:00 to 11:30 spans 5,400,000 ms and gives 90.
                                        long duration = (end_milli - start_milli) / (60 * 1000);
                                        String startTime = DebugLogger.formatTimeshiftStart(start_milli, xstreamUserInfo.getTimezone());
                                        DebugLogger.log("catchplay12_start_milli", String.valueOf(start_milli));
                                        DebugLogger.log("catchplay12_getProgramme_title", String.valueOf(programme.getProgramme_title()));
                                        DebugLogger.log("catchplay12_duration", String.valueOf(duration));
                                        DebugLogger.log("catchplay12_startTime", String.valueOf(startTime));
                                        if (activity.connectionInfo != null) {
                                            // The query carries the username, password, stream id,
                                            // start and duration; the logged copy below replaces
                                            // the password with asterisks.
                                            catchupUrl = activity.connectionInfo.getDomain_url() + "/streaming/timeshift.php?username=" +
                                                    activity.connectionInfo.getUsername() + "&password=" + activity.connectionInfo.getPassword() + "&stream=" +
                                                    liveStream.getStream_id() + "&start=" + startTime + "&duration=" + duration;
                                            DebugLogger.log("catchplay12_url", String.valueOf(catchupUrl).replace("&password=" + activity.connectionInfo.getPassword(), "&password=****"));
                                            if (catchupUrl != null && vlcPlayer != null) {
                                                // Unlike the live path, only the remote flag is
                                                // checked here, not the local P2P preference or a
                                                // running EPG import.
                                                if (MyApplication.getRemoteConfigModel() != null && MyApplication.getRemoteConfigModel().getIsp2penabled() != null) {
                                                    if (MyApplication.getRemoteConfigModel().getIsp2penabled().equalsIgnoreCase("true")) {

                                                        P2pEngine p2pEngine = P2pEngine.getInstance();
                                                        catchupUrl = p2pEngine.parseStreamUrl(catchupUrl);
                                                    }
                                                }

                                                // Catchup always goes to VLC with no headers, even
                                                // when ExoPlayer is the selected player.
                                                vlcPlayer.setSource(Uri.parse(catchupUrl), null, null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Parses a channel ID from a given stream URL.
     */
    private String extractChannelId(String url) {
        // Takes the text after the last slash up to the last dot, so "live/u/p/456.m3u8" gives
        // "456"; a last segment with no dot makes substring throw.
        int slash = url.lastIndexOf('/');
        String streamPart = url.substring(slash + 1);
        int queryIndex = streamPart.lastIndexOf('.');
        Log.e(TAG, "getchid: " + streamPart.substring(0, queryIndex));
        return streamPart.substring(0, queryIndex);
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the press first; a true result ends handling there.
        if (currentFragment instanceof LiveFullscreenFragment) {
            if (((LiveFullscreenFragment) currentFragment).handleBackPressed()) return;
            // Leaving fullscreen returns to the screen matching mediaType, except when the
            // activity was opened straight into fullscreen, which finishes instead.
            if (mediaType != null) {
                if (mediaType.equals("live") || mediaType.equals("Unknown")) {
                    showFragmentForMode(classicMode);
                    return;
                } else if (mediaType.equals("epg")) {
                    showFragmentForMode(epgMode);
                    return;
                } else if (mediaType.equals("live_fullscreen")) {
                    finish();
                    return;
                } else if (mediaType.equals("radio_streams")) {
                    showFragmentForMode(radioMode);
                    return;
                }
            }
        } else if (currentFragment instanceof LiveClassicFragment) {
            if (((LiveClassicFragment) currentFragment).handleBackPressed()) return;
        } else if (currentFragment instanceof LiveEpgFragment) {
            if (((LiveEpgFragment) currentFragment).handleBackPressed()) return;
        } else if (currentFragment instanceof LiveRadioFragment) {
            if (((LiveRadioFragment) currentFragment).handleBackPressed()) return;
        }

        // Reached only when nothing above consumed the press; P2P is stopped before the default
        // back handling closes the activity.
        releaseP2p();
        super.onBackPressed();
    }

    @Override
    public void onVisibilityChange(int i) {

    }

    @Override
    public void preparePlayback() {
        // Called from the PlayerView's retry path; onPlayerError makes the same retry call.
        if (exoPlayer != null)
            exoPlayer.retry();
    }

    /**
     * Restarts playback of the given channel after a short delay.
     */
    public void scheduleStreamReload(LiveChannelModel channel) {
        // Removing pending callbacks first means calls within 2 seconds collapse into one reload
        // of the last channel given; a null channel is ignored.
        if (channel != null) {
            currentChannel = channel;
            reloadHandler.removeCallbacks(reloadRunnable);
            reloadHandler.postDelayed(reloadRunnable, 2000);
        }
    }

    public void showAlert(Context context, String message, DialogCallbacks.ResultListener listener) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout follows the player preference at creation; setContentView is not called
        // again, so a changed preference needs a new activity instance.
        setContentView(isExoEnabled() ? R.layout.activity_live_tv_withexo : R.layout.activity_live_tv);

        registerEpgReceiver();
        // activity must be set before initViews, which passes it to the ConstraintSet clones and
        // the ExoPlayer builder.
        activity = this;
        // The policy permits everything on this thread, turning off StrictMode's disk and network
        // checks for the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Log.e(TAG, "onCreate: called");
        // The views must exist before readIntentExtras, which applies a ConstraintSet to
        // mainLayout and starts ChannelLoadTask, whose onPreExecute uses progressBar and
        // vlcPlayer.
        initViews();
        readIntentExtras();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: called");

        if (dialog != null)
            dialog.dismiss();
        if (vlcPlayer != null) {
            vlcPlayer.release(); // Release VLC resources
            vlcPlayer = null;
        }
        // Pending reloads are cancelled so reloadRunnable cannot run after the players are
        // released.
        if (reloadRunnable != null)
            reloadHandler.removeCallbacks(reloadRunnable);

        releaseP2p();
        releaseExoPlayer();

        if (internetChecker != null)
            mainHandler.removeCallbacks(internetChecker);

        // Pairs with registerEpgReceiver in onCreate.
        activity.unregisterReceiver(epgReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume reloads the playing channel after this stop, so playback restarts with a fresh
        // source rather than resuming.
        if (vlcPlayer != null)
            vlcPlayer.stop();

        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: called");
        // onStop released the ExoPlayer; the reload below plays on a new one.
        if (exoPlayer == null) setupPlayerView();
        if (playingChannel != null) {
            // Playback restarts through the usual 2-second reload.
            scheduleStreamReload(playingChannel.getLiveTVModel());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, exoPlayer and trackSelector are null until onResume builds them again in
        // setupPlayerView.
        if (playerView != null) {
            playerView.onPause();
            if (exoPlayer != null) {
                exoPlayer.release();
            }
            exoPlayer = null;
            trackSelector = null;
        }
        releaseExoPlayer();

    }

    public void resumeVlcAfterCast() {
        Log.e(TAG, "startrvlcandstopcastmsg: called");
        // Clears the cast flag on VLC and plays the playing channel locally again through the
        // reload delay.
        if (vlcPlayer != null && playingChannel != null) {
            vlcPlayer.playingoncast(false);
            scheduleStreamReload(playingChannel.getLiveTVModel());
        }
    }

    public void stopVlcForCast() {
        Log.e(TAG, "stoprvlcandshowcastmsg: called");
        if (vlcPlayer != null) {
            // Stops local VLC playback and flags it as casting; resumeVlcAfterCast reverses both
            // steps.
            vlcPlayer.stop();
            vlcPlayer.playingoncast(true);
        } else {
            Log.e(TAG, "stoprvlcandshowcastmsg: vlcPlayer is null");
        }
    }

    /**
     * Loads the channel groups and picks the initial group and channel.
     */
    @SuppressLint("StaticFieldLeak")
    public class ChannelLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Shows the spinner and hides VLC until onPostExecute.
            super.onPreExecute();
            Log.e(TAG, "onPreExecute: called");
            DebugLogger.log("progressBar123_groupList", String.valueOf(progressBar));
            progressBar.setVisibility(View.VISIBLE);
            vlcPlayer.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The map starts empty on every load and gets the selected group's channels below. A
            // default channel is picked only if that group has channels.
            channelsByGroup = new HashMap<>();
            // The group sort preference picks the sorted or unsorted queries; radio data uses the
            // radio-group queries and every other type the live ones.
            if (!MyApplication.getInstance().getPrefManager().isGroupSortEnabled()) {
                channelList = !dataType.equals("radio_streams") ? DatabaseHelper.getInstance(activity).getLiveGroups(connectionInfo.getUid(), true, dataType) : DatabaseHelper.getInstance(activity).getRadioGroups(connectionInfo.getUid(), false, dataType);
            } else {
                channelList = !dataType.equals("radio_streams") ? DatabaseHelper.getInstance(activity).getLiveGroupsSorted(connectionInfo.getUid(), true, dataType) : DatabaseHelper.getInstance(activity).getRadioGroupsSorted(connectionInfo.getUid(), false, dataType);
            }
            DebugLogger.log("groupList123_groupList", String.valueOf(channelList));
            if (channelList != null) {
                DebugLogger.log("groupList123_map", String.valueOf(channelsByGroup));

                if (selectedGroupName == null && !channelList.isEmpty()) {
                    // Defaults to the first group, if there is one.
                    selectedGroupName = channelList.get(0).getCategory_name();
                }
                // Only the selected group's channels are read; with no group name the list is
                // empty.
                List<LiveChannelWithEpgModel> channels = selectedGroupName == null ? new ArrayList<>() : DatabaseHelper.getInstance(activity).getLiveChannels(connectionInfo.getUid(), dataType, selectedGroupName);
                if (!channels.isEmpty()) channelsByGroup.put(selectedGroupName, channels);
                // A playing channel from the intent is kept; otherwise the first channel of the
                // selected group is used, and get(0) cannot fail because the map holds only
                // non-empty lists.
                if (playingChannel == null && selectedGroupName != null && channelsByGroup.get(selectedGroupName) != null) {
                    playingChannel = Objects.requireNonNull(channelsByGroup.get(selectedGroupName)).get(0);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            Log.e(TAG, "onPostExecute: called");
            progressBar.setVisibility(View.GONE);
            // The no-data view is hidden even when no channels were found.
            noDataView.setVisibility(View.GONE);
            vlcPlayer.setVisibility(View.VISIBLE);
            DebugLogger.log("key123_", "onPostExecute");
            // mediaType must be set here; the EPG check runs only for the classic and EPG screens.
            if (mediaType.equals("live") || mediaType.equals("Unknown")) {
                showFragmentForMode(classicMode);
                loadEpgData();
            } else if (mediaType.equals("epg")) {
                showFragmentForMode(epgMode);
                loadEpgData();
            } else if (mediaType.equals("live_fullscreen")) {
                showFragmentForMode(fullscreenMode);
            } else if (mediaType.equals("radio_streams")) {
                showFragmentForMode(radioMode);
            }
        }
    }

    public void showFragmentForMode(int fragments_no) {
        DebugLogger.log("key123_fragments_no", String.valueOf(fragments_no));
        // Each mode applies its ConstraintSet, then a new fragment instance replaces the
        // container, tagged with its class name.
        switch (fragments_no) {
            case fullscreenMode:
                hideSnackbarForFullscreen("");
                // Each mode switch records a named analytics event before the layout changes.
                Analytics.trackEvent("Live Full Screen");
                fullscreenState.applyTo(mainLayout);
                currentFragment = LiveFullscreenFragment.newInstance("", "");
                break;
            case classicMode:
                Analytics.trackEvent("Live Classic Screen");
                classicState.applyTo(mainLayout);
                currentFragment = LiveClassicFragment.newInstance("", "");
                break;
            case epgMode:
                Analytics.trackEvent("Live EPG Screen");
                epgState.applyTo(mainLayout);
                currentFragment = LiveEpgFragment.newInstance("", "");
                break;
            case radioMode:
                Analytics.trackEvent("Live Radio Screen");
                radioState.applyTo(mainLayout);
                currentFragment = LiveRadioFragment.newInstance("", "");
                break;
        }
        if (currentFragment != null) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(R.id.fragment_container, currentFragment, currentFragment.getClass().getName());
            // commit is asynchronous, so the new fragment is attached after this method returns.
            trans.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLogger.log("center123_onKeyDown", "onKeyDown_Activity");
        // Keys go to the current fragment first; an unhandled key falls back to the default
        // activity handling.
        if (currentFragment != null) {
            if (currentFragment instanceof LiveClassicFragment) {
                if (((LiveClassicFragment) currentFragment).handleKeyDown(keyCode, event)) {
                    return true;
                }
            } else if (currentFragment instanceof LiveFullscreenFragment) {
                if (((LiveFullscreenFragment) currentFragment).handleKeyDown(keyCode, event)) {
                    return true;
                }
            } else if (currentFragment instanceof LiveEpgFragment) {
                if (((LiveEpgFragment) currentFragment).handleKeyDown(keyCode, event)) {
                    return true;
                }
            } else if (currentFragment instanceof LiveRadioFragment) {
                if (((LiveRadioFragment) currentFragment).handleKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Callback interface for peer and speed stats.
     */
    public interface StatusListener {
        /**
         * Fed from the P2P statistics callbacks in reloadRunnable: speeds arrive as formatted
         * strings and the peer count as an int.
         */
        void onDownloadSpeed(Object... str);

        void onPeerCount(Object... str);

        void onUploadSpeed(Object... str);
    }

    public void showNetworkSnackbar(View view, String message, boolean isNetworkAvailable) {
        // The snackbar stays until dismissed; keeping it in a field lets hideSnackbarForFullscreen
        // and the timer below dismiss it.
        snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);


        // Change snackbar background color based on network status
        int backgroundColor;
        if (isNetworkAvailable) {
            backgroundColor = Color.parseColor("#4CAF50"); // Green
        } else {
            backgroundColor = Color.RED; // Red color for no network
        }
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(backgroundColor);

        // Set before showing, so the repeating checker keeps showing its restored-network message
        // until the timer below clears the flag; when there is no network the flag stays set.
        isNetworkRestored = true;
        snackbar.show();

        // Only the network-available snackbar hides itself, after 2 seconds.
        if (isNetworkAvailable) {
            // Hide the snackbar again after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (snackbar.isShown()) {
                        snackbar.dismiss();
                    }
                    isNetworkRestored = false;
                }
            }, 2000);

        }
    }

    /**
     * Most callbacks defer to the interface defaults; only playing-state changes and errors act,
     * and both hide the controller.
     */
    public class PlayerEventListener implements Player.EventListener {

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {
            Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Player.EventListener.super.onPositionDiscontinuity(reason);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Hides the controller whenever playback starts or stops.
            playerView.hideController();
        }

        @Override
        @Deprecated
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        /**
         * Errors hide the controls and call exoPlayer.retry(), the same call the preparer callback
         * preparePlayback() makes.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            playerView.hideController();
            exoPlayer.retry();
        }
    }


}
