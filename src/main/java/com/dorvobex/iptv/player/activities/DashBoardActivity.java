/*
 * Runs the main dashboard screen of a media player. On creation it reads the connection passed in
 * the intent, shows one of ten layout fragments chosen by the remote theme setting, and starts
 * three loads: it prunes recording schedules whose start has passed, sets exact alarms for pending
 * scheduled live channels, and, when the remote config enables it, syncs with a cloud favorites
 * URL. That sync runs through syncCallback: buildFormBody supplies the request form, onResponse
 * parses the JSON reply into seven lists on the activity, and onSuccess writes each non-empty list
 * to DatabaseHelper on its own pool task. Static accessors that take the activity give the
 * callback and tasks access to these fields, and setupContent stores connectionInfo before any
 * load starts, because they all read it. Recording schedules go to an external plugin through an
 * explicit ACTION_SEND chooser, or the settings screen opens when that plugin is not installed.
 */
package com.dorvobex.iptv.player.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvobex.iptv.player.base.BaseActivity;
import com.dorvobex.iptv.player.utils.DebugLogger;
import app.iptv.player.core.common.PluginConstants;
import app.iptv.player.core.common.RequestTags;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import app.iptv.player.core.fragments.Layout10Fragment;
import app.iptv.player.core.fragments.Layout1Fragment;
import app.iptv.player.core.fragments.Layout2Fragment;
import app.iptv.player.core.fragments.Layout3Fragment;
import app.iptv.player.core.fragments.Layout4Fragment;
import app.iptv.player.core.fragments.Layout5Fragment;
import app.iptv.player.core.fragments.Layout6Fragment;
import app.iptv.player.core.fragments.Layout7Fragment;
import app.iptv.player.core.fragments.Layout8Fragment;
import app.iptv.player.core.fragments.Layout9Fragment;
import app.iptv.player.core.utils.AppUtils;
import app.iptv.player.core.network.HttpRequestTask;
import app.iptv.player.core.utils.NavigationHelper;

import com.fc.assistechomega.R;
import com.google.gson.Gson;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.HistoryModel;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;
import com.dorvobex.iptv.player.models.RecordingScheduleModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.favhistorymodels.ModelfavoritefromServer;
import com.dorvobex.iptv.player.services.MyIntentService;

import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * All fields are public so that fragments and helpers can reach them. Only connectionInfo is
 * static, so it always holds the connection of whichever dashboard instance ran setupContent most
 * recently.
 */
public class DashBoardActivity extends BaseActivity {
    public static final String TAG = "DashBoardActivity";
    /**
     * Ids accepted by showLayoutFragment. Each number maps to the LayoutNFragment with the same
     * number, and setupContent translates the remote theme codes into these ids.
     */
    public static final int LAYOUT_1 = 1;
    public static final int LAYOUT_2 = 2;
    public static final int LAYOUT_3 = 3;
    public static final int LAYOUT_4 = 4;
    public static final int LAYOUT_5 = 5;
    public static final int LAYOUT_6 = 6;
    public static final int LAYOUT_7 = 7;
    public static final int LAYOUT_8 = 8;
    public static final int LAYOUT_9 = 9;
    public static final int LAYOUT_10 = 10;

    /**
     * Set from the intent extra "connectionInfoModel" in setupContent. Its uid keys the
     * recording-schedule query, the history inserts and the sync form, so all three rely on
     * setupContent having run first.
     */
    public static ConnectionInfoModel connectionInfo;
    /**
     * Self reference assigned at the start of onCreate. The static getActivity accessor returns
     * this field, so it is null for any caller that runs before onCreate.
     */
    public DashBoardActivity activity;
    /**
     * Filled by syncCallback.onResponse from the "live" section of the reply and written to the
     * database by onSuccess. onResponse only appends, so a second response adds its entries after
     * those already held.
     */
    public ArrayList<ModelfavoritefromServer> liveFavorites = new ArrayList<>();
    public ArrayList<ModelfavoritefromServer> liveHistory = new ArrayList<>();
    public ArrayList<ModelfavoritefromServer> liveDefaultPlay = new ArrayList<>();

    /**
     * Movie and series counterparts of the live lists, filled from the "movie" and "series"
     * sections in the same way.
     */
    public ArrayList<ModelfavoritefromServer> movieFavorites = new ArrayList<>();
    public ArrayList<ModelfavoritefromServer> movieHistory = new ArrayList<>();
    public ArrayList<ModelfavoritefromServer> seriesFavorites = new ArrayList<>();
    public ArrayList<ModelfavoritefromServer> seriesHistory = new ArrayList<>();
    public Fragment currentFragment;
    /**
     * Read from the preference manager in setupContent. A null value means no layout fragment is
     * committed and the cloud sync is skipped.
     */
    public RemoteConfigModel remoteConfig;
    /**
     * Stays null until setRecordingSchedules runs or loadRecordingSchedules replaces it with a new
     * empty list on its worker thread. It is serialised as a whole when schedules are shared.
     */
    public ArrayList<RecordingScheduleModel> recordingSchedules;
    /**
     * Created together with mediaPlayer in startRecording; the player is built on this LibVLC
     * instance, so the two are always replaced as a pair.
     */
    public LibVLC libVlc;
    public MediaPlayer mediaPlayer;
    /**
     * Copied from the remote config when the cloud sync is enabled, and passed as the request URL
     * to HttpRequestTask.
     */
    public String cloudRecentFavUrl = "";
    public Dialog scheduleDialog;
    /**
     * Sent as the "stream_type" form field by buildFormBody. loadCloudRecentFavorites sets it to
     * "live" before starting the request so that the form carries that value.
     */
    public String streamType = "";
    /**
     * Replaced by the background step of scheduleLiveChannelAlarms and then walked on the main
     * thread in its onPostExecute.
     */
    public List<LiveChannelModelforsc> liveChannels = new ArrayList<>();
    public Calendar calendar;
    public ProgressDialog progressDialog;

    // True when the recording path is the root or not an absolute path
    public static boolean isPathRelative() {
        // Examples: a path of "/" gives true, "Movies/Rec" gives true because it lacks a leading
        // slash, and "/storage/emulated/0/Rec" gives false. The result is sent to the recording
        // plugin as the "ispathotgselected" extra.
        return (MyApplication.getInstance().getPrefManager().getRecordingPath().equals("/") || !MyApplication.getInstance().getPrefManager().getRecordingPath().startsWith("/"));
    }

    /**
     * Target of shareSchedulesNow. It sends the current recordingSchedules field, whatever it
     * holds at call time.
     */
    private void shareSchedules() {
        sendScheduleRecording(this,recordingSchedules);
    }
    /**
     * Hands the schedule list to the recording plugin. It builds one explicit ACTION_SEND intent
     * per matching plugin activity and opens them in a chooser, or opens the plugin settings page
     * when the plugin package is not installed.
     */
    private void sendScheduleRecording(Context context, ArrayList<RecordingScheduleModel> recordingScheduleModelList) {
        Log.e(TAG, "abc called : sentScheduleRecording: " );
        // The installed check decides between the share path and the settings fallback, so the
        // query below runs only when the plugin can receive the data.
        if (AppUtils.isAppInstalled(context, PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            PackageManager pm = context.getPackageManager();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            // Lists every activity on the device that accepts ACTION_SEND with the wildcard type,
            // so that the loop can pick the plugin's own receivers from among them.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                Log.e("Package Name", packageName);
                // This is a substring match, so any package whose name contains the plugin
                // constant is kept, and one plugin may add several intents if it exposes several
                // send activities.
                if (packageName.contains(PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent targetedShareIntent = new Intent();
                    targetedShareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    targetedShareIntent.setAction(Intent.ACTION_SEND);
                    targetedShareIntent.setType("*/*");
                    // The whole list is re-serialised for each matching activity. If
                    // recordingSchedules is still null, Gson writes it as the string "null".
                    String recordingScheduleModellist = new Gson().toJson(recordingScheduleModelList);
                    Bundle bundle = new Bundle();
                    bundle.putString("recordingScheduleModellist", recordingScheduleModellist);
                    // The reqtype value and the bundle key under which the bundle is attached are
                    // read by the plugin, so both must stay as they are for it to accept the list.
                    bundle.putString("reqtype", "deleteallandinsertagainandsc");
                    targetedShareIntent.putExtra("deletedataandinsertagain",bundle);
                    // Together with "pkgname" and "path", this tells the plugin which app sent the
                    // data, where recordings go, and whether that path is the root or not
                    // absolute.
                    targetedShareIntent.putExtra("ispathotgselected", isPathRelative());
                    targetedShareIntent.putExtra("pkgname", context.getPackageName());
                    targetedShareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }

            // When the plugin is installed but no send activity matched, nothing is shown to the
            // user; the message goes only to standard output.
            if (targetedShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first intent becomes the chooser's main target and the rest become initial
                // intents. For example, with three matches, one is passed to createChooser and the
                // other two go into EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        } else {
            // Plugin missing: open the settings screen with the recording-plugin request tag and
            // the current connection, so that the user can get the plugin there.
            Intent intent = new Intent(context, SettingsFragmentActivity.class);
            intent.putExtra("req_tag", RequestTags.RECORDING_PLUGIN);
            intent.putExtra("reqfor", "Recording Plugin");
            intent.putExtra("connectionInfoModel", connectionInfo);
            context.startActivity(intent);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the block check, so a blocked start still inflates the view but
        // finishes before any fragment or load begins.
        setContentView(R.layout.activity_dash_board);
        activity = this;
        // On API 24 and later, a nonzero getBlockStatus or a true isBlocked result ends the
        // activity at once and skips setupContent entirely. Below API 24, the check is not made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (DebugLogger.getBlockStatus(this) != 0 || DebugLogger.isBlocked(activity)) {
                activity.finish();
                return;
            }
        }
        setupContent();
    }
    private void setupContent() {
        // The connection must be read before the loads below, because loadRecordingSchedules, the
        // alarm bundles and the sync form all read this static field.
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        remoteConfig = MyApplication.getInstance().getPrefManager().getRemoteConfig();
        DebugLogger.log("default_theme123", String.valueOf(remoteConfig == null ? null : remoteConfig.getTheme_default_layout()));
        // The theme match ignores case, so "l9" selects LAYOUT_9. A null config or a null theme
        // value commits no fragment, but the three loads below still run.
        if (remoteConfig != null && remoteConfig.getTheme_default_layout() != null) {
            if (remoteConfig.getTheme_default_layout().equalsIgnoreCase("L1")) {
                showLayoutFragment(LAYOUT_1);
            } else if (remoteConfig.getTheme_default_layout().equalsIgnoreCase("L2")) {
                showLayoutFragment(LAYOUT_2);
            } else if (remoteConfig.getTheme_default_layout().equalsIgnoreCase("L3")) {
                showLayoutFragment(LAYOUT_3);
            } else if (remoteConfig.getTheme_default_layout().equalsIgnoreCase("L4")) {
                showLayoutFragment(LAYOUT_4);
            } else if (remoteConfig.getTheme_default_layout().equalsIgnoreCase("L5")) {
                showLayoutFragment(LAYOUT_5);
            } else if (remoteConfig.getTheme_default_layout().equalsIgnoreCase("L6")) {
                showLayoutFragment(LAYOUT_6);
            } else if (remoteConfig.getTheme_default_layout().equalsIgnoreCase("L7")) {
                showLayoutFragment(LAYOUT_7);
            } else if (remoteConfig.getTheme_default_layout().equalsIgnoreCase("cirkud")) {
                showLayoutFragment(LAYOUT_8);
            } else if (remoteConfig.getTheme_default_layout().equalsIgnoreCase("L9")) {
                showLayoutFragment(LAYOUT_9);
            } else if (remoteConfig.getTheme_default_layout().equalsIgnoreCase("L10")) {
                showLayoutFragment(LAYOUT_10);
            } else {
                showLayoutFragment(LAYOUT_1);
            }
        }
        // All three loads return at once: the two AsyncTasks and the HTTP request run off the main
        // thread, so their order of completion is not fixed.
        loadRecordingSchedules();
        loadCloudRecentFavorites();
        scheduleLiveChannelAlarms();
    }
    private void showScheduleDialog() {
        // Builds a non-cancelable confirmation dialog for sharing schedules. Continue dismisses it
        // and then sends the schedules; Stop only dismisses it.
        scheduleDialog = new Dialog(this, R.style.Theme_D1NoTitleDim);
        scheduleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scheduleDialog.setContentView(R.layout.dialog_scldule);
        // Because the dialog is not cancelable, back and outside taps do not close it; one of its
        // two buttons must be pressed.
        scheduleDialog.setCancelable(false);

        TextView btnContinue = scheduleDialog.findViewById(R.id.btn_sc_continue);
        TextView btnStop = scheduleDialog.findViewById(R.id.btn_sc_stop);

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleDialog.dismiss();
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                scheduleDialog.dismiss();
                // The dialog is dismissed before the share starts, so it is already gone when the
                // chooser or the settings activity opens.
                shareSchedulesNow(DashBoardActivity.this);

            }
        });
        // Window attributes are copied first so that only width, height and gravity change. They
        // must be applied before show(), which makes the dialog full width and centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = scheduleDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        scheduleDialog.show();
    }

    /**
     * Creates a new fragment for the given layout id and swaps it into fragment_container. An id
     * outside 1 to 10 leaves currentFragment unchanged, which on first use is null, so nothing is
     * committed.
     */
    public void showLayoutFragment(int layoutId) {
        switch (layoutId) {
            case LAYOUT_1:
                currentFragment = Layout1Fragment.newInstance("", "");
                break;
            case LAYOUT_2:
                currentFragment = Layout2Fragment.newInstance("", "");
                break;
            case LAYOUT_3:
                currentFragment = Layout3Fragment.newInstance("", "");
                break;
            case LAYOUT_4:
                currentFragment = Layout4Fragment.newInstance("", "");
                break;
            case LAYOUT_5:
                currentFragment = Layout5Fragment.newInstance("", "");
                break;
            case LAYOUT_6:
                currentFragment = Layout6Fragment.newInstance("", "");
                break;
            case LAYOUT_7:
                currentFragment = Layout7Fragment.newInstance("", "");
                break;
            case LAYOUT_8:
                currentFragment = Layout8Fragment.newInstance("", "");
                break;
            case LAYOUT_9:
                currentFragment = Layout9Fragment.newInstance("", "");
                break;
            case LAYOUT_10:
                currentFragment = Layout10Fragment.newInstance("", "");
                break;
        }
        if (currentFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is in the container, and the class name used as
            // the tag lets other code find this fragment with findFragmentByTag.
            transaction.replace(R.id.fragment_container, currentFragment, currentFragment.getClass().getName());
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here, so what the back key does is left entirely to
        // NavigationHelper.
        NavigationHelper.handleBackPress(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the normal teardown, the cached set in preferences is reset to an empty set, so
        // the next dashboard starts without the previous set.
        MyApplication.getInstance().getPrefManager().setCachedSet(new HashSet<>());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Layout9Fragment sees keys first. When it returns false, default handling applies.
        // Layout 9 handles remote keys itself
        if (currentFragment instanceof Layout9Fragment && ((Layout9Fragment) currentFragment).handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("StaticFieldLeak")
    private void deleteRecordingSchedule(long uid) {
        // Deletes one schedule row on the shared thread pool. Several calls can run in parallel,
        // with no order among them or against the other tasks here.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                DatabaseHelper.getInstance(getActivity(DashBoardActivity.this)).deleteRecordingSchedule(uid);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @SuppressLint("StaticFieldLeak")
    private void loadRecordingSchedules() {
        // This try only covers creating and submitting the task. An exception inside
        // doInBackground is thrown on the worker thread, not here.
        try {
            new AsyncTask<Void, String, Void>() {

                @Override
                public Void doInBackground(Void... voids) {
                    // The field is replaced by a new empty list on the worker thread before the
                    // query. Only expired entries are acted on in the loop below.
                    recordingSchedules = new ArrayList<>();
                    // Reads the schedules of the current connection by its uid, so connectionInfo
                    // must already be set by setupContent.
                    List<RecordingScheduleModel> recordingScheduleModelList = DatabaseHelper.getInstance(getActivity(DashBoardActivity.this)).getRecordingSchedules(connectionInfo.getUid());
                    for (int i = 0; i < recordingScheduleModelList.size(); i++) {
                        RecordingScheduleModel recordingScheduleModel = recordingScheduleModelList.get(i);

                        // The comparison is strict. A schedule with a start time of 1000 ms
                        // checked at 2000 ms is deleted, but one whose start time equals the
                        // current time is kept.
                        if (recordingScheduleModel.getStartTime() < System.currentTimeMillis()) {
                            // Each expired entry starts its own delete task, so a list with five
                            // expired schedules submits five separate pool tasks.
                            deleteExpiredRecording(DashBoardActivity.this, recordingScheduleModel.getUid());
                        }

                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void scheduleLiveChannelAlarms() {
        try {
            // The database read runs on the pool, and the alarms are set in onPostExecute, which
            // runs on the main thread after the read has finished.
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    // Replaces the liveChannels field. onPostExecute reads that field, not a
                    // return value, so the two steps share state through the activity.
                    liveChannels = DatabaseHelper.getInstance(getActivity(activity)).getScheduledLiveChannels();

                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // A null or empty result sets no alarms. Only channels whose status equals
                    // "pending" exactly, with matching case, are scheduled.
                    if (liveChannels != null && !liveChannels.isEmpty()) {
                        for (LiveChannelModelforsc modelforsc : liveChannels) {
                            if (modelforsc.getChannelstatus().equals("pending")) {
                                Log.e(TAG, "onPostExecute: pending :" + modelforsc.getIds());
                                Gson gson = new Gson();
                                long startTime = modelforsc.getStart_time();
                                // The whole channel is sent to MyIntentService as JSON under
                                // "tmp", along with its id and the connection, all inside a bundle
                                // under the "kkk" extra.
                                String tmp = gson.toJson(modelforsc);
                                Intent intent = new Intent(getActivity(activity), MyIntentService.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("tmp", tmp);
                                bundle.putLong("uid", modelforsc.getIds());
                                bundle.putParcelable("connectionInfoModel", connectionInfo);
                                intent.putExtra("kkk", bundle);
                                // The channel id cast to int is the request code, so each channel
                                // gets its own PendingIntent, and setting an alarm again for the
                                // same id replaces the earlier one. Ids that differ by a multiple
                                // of 2^32 give the same code; for example, 4294967297 becomes 1.
                                PendingIntent mPendingIntent = PendingIntent.getService(getActivity(activity), (int) modelforsc.getIds(), intent, 0);
                                // startTime is compared against wall-clock time in milliseconds
                                // under RTC_WAKEUP. A start time already in the past makes the
                                // alarm fire right away.
                                AlarmManager alarmManager = (AlarmManager) getActivity(activity).getSystemService(Context.ALARM_SERVICE);
                                if (alarmManager != null) {
                                    // From API 23 the alarm is also allowed to fire while the
                                    // device dozes.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        DebugLogger.log("schedule123_alarm", String.valueOf(alarmManager));
                                        // The exact variant is chosen by API level, so the intent
                                        // service is woken at the channel's start time rather than
                                        // in an inexact batch window.
                                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTime, mPendingIntent);
                                    } else {
                                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, startTime, mPendingIntent);
                                    }
                                }
                            }
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Log.e(TAG, "checknsetreminderwithalarm: catch:" + e.getMessage());
        }
    }

    /**
     * Builds a LibVLC player with fixed options, plays one fixed source, and writes the transcoded
     * stream to samp1.mp4 inside the configured recording path. It keeps libVlc and mediaPlayer in
     * fields.
     */
    private void startRecording() {
        final ArrayList<String> args = new ArrayList<String>();
        args.add("--aout=opensles");
        args.add("--vout=android_display");
        args.add("--audio-time-stretch"); // time stretching
        args.add("--no-sub-autodetect-file");
        args.add("--swscale-mode=0");
        // Sets a network buffer of 500 ms. The options around it keep late frames rather than
        // dropping or skipping them, and allow any hardware decoder.
        args.add("--network-caching=500");
        args.add("--no-drop-late-frames");
        args.add("--no-skip-frames");
        args.add("--avcodec-skip-frame");
        args.add("--avcodec-hw=any");

        String source = "http://stream.example/live/demo/demo/133.ts";

        libVlc = new LibVLC(activity, args);
        mediaPlayer = new MediaPlayer(libVlc);

        final Media media = new Media(libVlc, Uri.parse(source));

        String destination = MyApplication.getInstance().getPrefManager().getRecordingPath();
        // The file name is appended with a slash, so a recording path of "/" gives "//samp1.mp4".
        String destination_uri_str = destination + "/samp1.mp4";
        File destfolder = new File(destination);
        // The folder is created only when it is missing. The mkdirs result is logged but not
        // checked, so playback starts even if creation failed.
        if (!destfolder.exists()) {
            boolean created = destfolder.mkdirs();
            Log.e(TAG, "checkvlc: new File(destination):" + new File(destination_uri_str));
            DebugLogger.log("recordingService123_createFile", String.valueOf(created));

        }
        // The stream-output chain transcodes video to mp4v at 1024 kb/s and audio to mp4a at 192
        // kb/s with two channels, deinterlaces, and writes the result to the destination file
        // using the ts muxer.
        media.addOption(":sout=#transcode{vcodec=mp4v,vb=1024,acodec=mp4a,ab=192,channels=2,deinterlace}:standard{access=file,mux=ts,dst=" + destination_uri_str + "}");
        // Keeps the stream output open so that the file stays attached to the player for this
        // media.
        media.addOption(":sout-keep");
        // Playback and the writing of the file start together; nothing here stops either, so they
        // continue until mediaPlayer is stopped elsewhere.
        mediaPlayer.play(media);
    }

    /**
     * The static accessors take the activity explicitly. The callback and tasks below use them.
     */
    public static List<LiveChannelModelforsc> getLiveChannels(DashBoardActivity dashBoardActivity) {
        return dashBoardActivity.liveChannels;
    }

    /**
     * Returns the same list it stores, so a caller can assign and use the value in one expression.
     */
    public static List<LiveChannelModelforsc> setLiveChannels(DashBoardActivity dashBoardActivity, List<LiveChannelModelforsc> liveChannels) {
        dashBoardActivity.liveChannels = liveChannels;
        return liveChannels;
    }

    /**
     * Returns the stored self reference, not the argument, so the result is null for an instance
     * whose onCreate has not run.
     */
    public static DashBoardActivity getActivity(DashBoardActivity dashBoardActivity) {
        return dashBoardActivity.activity;
    }

    private void loadCloudRecentFavorites() {
        // The flag must equal the string "true" exactly, with matching case. Each of the checks
        // below must pass, or no request is made.
        if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true")) {
            cloudRecentFavUrl = remoteConfig.getCloud_recent_fav_url();
            if (cloudRecentFavUrl != null && !cloudRecentFavUrl.equals("")) {
                // Both remoteConfig and connectionInfo are proved non-null before the request,
                // which buildFormBody depends on, since it dereferences both.
                if (connectionInfo != null && connectionInfo.getUsername() != null) {
                    // Set before execute so that the form built for this request carries "live" as
                    // its stream_type.
                    streamType = "live";
                    // The request code 11111 and the shared syncCallback go to HttpRequestTask.
                    // The callback field is initialised during construction, so it is already set
                    // when onCreate reaches this call.
                    new HttpRequestTask(activity, 11111, cloudRecentFavUrl, null, syncCallback).execute();


                }

            }
        }
    }

    /**
     * Static entry used by the loadRecordingSchedules worker to start a delete task for one
     * schedule uid.
     */
    public static void deleteExpiredRecording(DashBoardActivity dashBoardActivity, long recordingUid) {
        dashBoardActivity.deleteRecordingSchedule(recordingUid);
    }

    /**
     * Static entry used by the dialog's Continue button to send the current schedules to the
     * plugin.
     */
    public static void shareSchedulesNow(DashBoardActivity dashBoardActivity) {
        dashBoardActivity.shareSchedules();
    }

    /**
     * These getters return the live list objects, not copies, so onResponse appends to the
     * activity's own lists through them and onSuccess reads those same lists.
     */
    public static ArrayList<ModelfavoritefromServer> getLiveFavorites(DashBoardActivity dashBoardActivity) {
        return dashBoardActivity.liveFavorites;
    }

    public static ArrayList<ModelfavoritefromServer> getMovieFavorites(DashBoardActivity dashBoardActivity) {
        return dashBoardActivity.movieFavorites;
    }

    public static ArrayList<ModelfavoritefromServer> getSeriesFavorites(DashBoardActivity dashBoardActivity) {
        return dashBoardActivity.seriesFavorites;
    }

    public static ArrayList<ModelfavoritefromServer> getLiveHistory(DashBoardActivity dashBoardActivity) {
        return dashBoardActivity.liveHistory;
    }

    public static ArrayList<ModelfavoritefromServer> getMovieHistory(DashBoardActivity dashBoardActivity) {
        return dashBoardActivity.movieHistory;
    }

    public static ArrayList<ModelfavoritefromServer> getSeriesHistory(DashBoardActivity dashBoardActivity) {
        return dashBoardActivity.seriesHistory;
    }

    public static ArrayList<ModelfavoritefromServer> getLiveDefaultPlay(DashBoardActivity dashBoardActivity) {
        return dashBoardActivity.liveDefaultPlay;
    }

    /**
     * Stores the list and returns it, mirroring setLiveChannels. This is the only shown way to
     * fill recordingSchedules with entries.
     */
    public static ArrayList<RecordingScheduleModel> setRecordingSchedules(DashBoardActivity dashBoardActivity, ArrayList<RecordingScheduleModel> recordingSchedules) {
        dashBoardActivity.recordingSchedules = recordingSchedules;
        return recordingSchedules;
    }

    /**
     * Callback for the cloud sync request. onResponse parses the reply into the seven list fields,
     * and onSuccess copies each non-empty list into the local database.
     */
    public HttpRequestTask.RequestCallback syncCallback = new HttpRequestTask.RequestCallback() {
        @SuppressLint("StaticFieldLeak")
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");


            // Each list gets its own pool task, so the seven writes can run at the same time and
            // in any order.
            if (getLiveFavorites(activity) != null && !getLiveFavorites(activity).isEmpty()) {
                new AsyncTask<String, String, String>() {
                    @Override
                    public String doInBackground(String... strings) {
                        try {
                            Log.e(TAG, "doInBackground: 1");
                            // The try wraps the whole loop, so one bad entry stops the rest of the
                            // list. With connection ids "5", "" and "7", the first is written,
                            // parseLong throws on the empty string, and the third is skipped.
                            for (ModelfavoritefromServer modelfavorite : getLiveFavorites(activity)) {
                                Log.e(TAG, "doInBackground: 2");
                                // The connection id comes from the server entry, not from
                                // connectionInfo, and the stream id has already lost its
                                // "favorite_" part in onResponse.
                                DatabaseHelper.getInstance(getActivity(activity)).setLiveFavorite(Long.parseLong(modelfavorite.getConnectionId()), modelfavorite.getStreamId(), true);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "doInBackground: catch in sucess" + e.getMessage());
                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (getMovieFavorites(activity) != null && !getMovieFavorites(activity).isEmpty()) {
                new AsyncTask<String, String, String>() {
                    @Override
                    public String doInBackground(String... strings) {
                        try {
                            Log.e(TAG, "doInBackground: 1");
                            for (ModelfavoritefromServer modelfavorite : getMovieFavorites(activity)) {
                                Log.e(TAG, "doInBackground: 2");
                                DatabaseHelper.getInstance(getActivity(activity)).setMovieFavorite(Long.parseLong(modelfavorite.getConnectionId()), modelfavorite.getStreamId(), true);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "doInBackground: catch in sucess" + e.getMessage());
                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (getSeriesFavorites(activity) != null && !getSeriesFavorites(activity).isEmpty()) {
                new AsyncTask<String, String, String>() {
                    @Override
                    public String doInBackground(String... strings) {
                        try {
                            Log.e(TAG, "doInBackground: 1");
                            for (ModelfavoritefromServer modelfavorite : getSeriesFavorites(activity)) {
                                Log.e(TAG, "doInBackground: 2");
                                DatabaseHelper.getInstance(getActivity(activity)).setSeriesFavorite(Long.parseLong(modelfavorite.getConnectionId()), modelfavorite.getStreamId(), true);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "doInBackground: catch in sucess" + e.getMessage());
                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (getLiveHistory(activity) != null && !getLiveHistory(activity).isEmpty()) {
                new AsyncTask<String, String, String>() {
                    @Override
                    public String doInBackground(String... strings) {
                        try {
                            Log.e(TAG, "doInBackground: 1");
                            for (ModelfavoritefromServer modelfavorite : getLiveHistory(activity)) {
                                Log.e(TAG, "doInBackground: 2");
                                // Each history entry becomes a HistoryModel with the server's
                                // connection id, stream id and stream type.
                                HistoryModel historyModel = new HistoryModel();
                                historyModel.setConnection_id(Long.parseLong(modelfavorite.getConnectionId()));
                                historyModel.setStream_id(modelfavorite.getStreamId());
                                historyModel.setStream_type(modelfavorite.getStreamType());
                                // The stored time is the moment of the write, not the server's
                                // current_time value, so entries written in one loop get nearly
                                // equal times.
                                historyModel.setTimedate(String.valueOf(System.currentTimeMillis()));
                                // The row is keyed by the current connection's uid, while the
                                // model carries the connection id parsed from the server entry.
                                DatabaseHelper.getInstance(getActivity(activity)).addHistory(connectionInfo.getUid(), historyModel);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "doInBackground: catch in sucess" + e.getMessage());
                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (getMovieHistory(activity) != null && !getMovieHistory(activity).isEmpty()) {
                new AsyncTask<String, String, String>() {
                    @Override
                    public String doInBackground(String... strings) {
                        try {
                            Log.e(TAG, "doInBackground: 1");
                            for (ModelfavoritefromServer modelfavorite : getMovieHistory(activity)) {
                                Log.e(TAG, "doInBackground: 2");
                                HistoryModel historyModel = new HistoryModel();
                                historyModel.setConnection_id(Long.parseLong(modelfavorite.getConnectionId()));
                                historyModel.setStream_id(modelfavorite.getStreamId());
                                historyModel.setStream_type(modelfavorite.getStreamType());
                                historyModel.setTimedate(String.valueOf(System.currentTimeMillis()));
                                DatabaseHelper.getInstance(getActivity(activity)).addHistory(connectionInfo.getUid(), historyModel);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "doInBackground: catch in sucess" + e.getMessage());
                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (getSeriesHistory(activity) != null && !getSeriesHistory(activity).isEmpty()) {
                new AsyncTask<String, String, String>() {
                    @Override
                    public String doInBackground(String... strings) {
                        try {
                            Log.e(TAG, "doInBackground: 1");
                            for (ModelfavoritefromServer modelfavorite : getSeriesHistory(activity)) {
                                Log.e(TAG, "doInBackground: 2");
                                HistoryModel historyModel = new HistoryModel();
                                historyModel.setConnection_id(Long.parseLong(modelfavorite.getConnectionId()));
                                historyModel.setStream_id(modelfavorite.getStreamId());
                                historyModel.setStream_type(modelfavorite.getStreamType());
                                historyModel.setTimedate(String.valueOf(System.currentTimeMillis()));
                                DatabaseHelper.getInstance(getActivity(activity)).addHistory(connectionInfo.getUid(), historyModel);
                            }
                        } catch (Exception ignored) {

                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Default-play entries are written with setDefaultPlay, using the parsed connection id
            // and the stream id without its "defaultplay_" part. Failures here end the loop
            // without logging.
            if (getLiveDefaultPlay(activity) != null && !getLiveDefaultPlay(activity).isEmpty()) {
                new AsyncTask<String, String, String>() {
                    @Override
                    public String doInBackground(String... strings) {
                        try {
                            Log.e(TAG, "doInBackground:modelsetasdefault 1");
                            for (ModelfavoritefromServer modelfavorite : getLiveDefaultPlay(activity)) {
                                Log.e(TAG, "doInBackground: modelsetasdefault 2");
                                DatabaseHelper.getInstance(getActivity(activity)).setDefaultPlay(Long.parseLong(modelfavorite.getConnectionId()), modelfavorite.getStreamId());
                            }
                        } catch (Exception ignored) {

                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // An empty or null default-play list is only logged; the other six checks above
                // are independent of it.
                Log.e(TAG, "onSuccess: doInBackground modelsetasdefault is null");
            }

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onStart() {

        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody buildFormBody() {
            // Builds a multipart form identifying the account and asking for its favorites with
            // reqtype "select" and the current streamType. Every field is read at call time, so
            // remoteConfig and connectionInfo must be non-null.
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("fbname", remoteConfig.getAbout_name()).addFormDataPart("friendlyname", connectionInfo.getFriendly_name()).addFormDataPart("url", connectionInfo.getDomain_url()).addFormDataPart("user", connectionInfo.getUsername()).addFormDataPart("pass", connectionInfo.getPassword()).addFormDataPart("type", "favorite").addFormDataPart("stream_type", streamType).addFormDataPart("connectionId", String.valueOf(connectionInfo.getUid())).addFormDataPart("reqtype", "select").build();
        }

        @Override
        public void onResponse(String response) {
            try {
                // Expects a root object with optional "live", "series" and "movie" sections, each
                // holding arrays of entries. A missing section or array is skipped, and a missing
                // string field becomes "".
                JSONObject root = new JSONObject(response);
                if (root.has("live")) {
                    JSONObject live = root.getJSONObject("live");
                    if (live.has("defaultplay")) {
                        JSONArray defaultPlay = live.getJSONArray("defaultplay");
                        // Entries are appended in array order, so the lists keep the server's
                        // order within each array.
                        for (int i = 0; i < defaultPlay.length(); i++) {
                            JSONObject jSONObject1 = defaultPlay.getJSONObject(i);
                            Log.e(TAG, "parseJson:jSONObject1: " + i);
                            final String fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            final String friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            final String url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            final String user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            final String pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            final String type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            final String fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            final String stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            final String connection_id = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            // Each occurrence of the prefix is removed, not only a leading one.
                            // For example, "defaultplay_812" becomes "812", and
                            // "defaultplay_8defaultplay_" becomes "8".
                            final String stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("defaultplay_", "") : "";
                            // A missing current_time becomes 0. The org.json getLong call also
                            // accepts a numeric string such as "1700", which becomes 1700.
                            final long current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;

                            ModelfavoritefromServer modelfavorite = new ModelfavoritefromServer.Builder().withConnectionId(connection_id).withCurrentTime(current_time)
                                    .withFav(fav).withFbname(fbname).withFriendlyname(friendlyname)
                                    .withPass(pass).withStreamType(stream_type).withStreamId(stream_id)
                                    .withType(type).withUrl(url).withUser(user).build();

                            // The entry is appended to the live default-play list, which onSuccess
                            // later writes with setDefaultPlay.
                            getLiveDefaultPlay(activity).add(modelfavorite);
                        }
                    }
                    if (live.has("history")) {
                        JSONArray history = live.getJSONArray("history");
                        for (int i = 0; i < history.length(); i++) {
                            JSONObject jSONObject1 = history.getJSONObject(i);
                            final String fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            final String friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            final String url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            final String user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            final String pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            final String type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            final String fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            final String stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            final String connection_id = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            final String stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("history_", "") : "";
                            final long current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;

                            ModelfavoritefromServer modelfavorite = new ModelfavoritefromServer.Builder().withConnectionId(connection_id).withCurrentTime(current_time)
                                    .withFav(fav).withFbname(fbname).withFriendlyname(friendlyname)
                                    .withPass(pass).withStreamType(stream_type).withStreamId(stream_id)
                                    .withType(type).withUrl(url).withUser(user).build();

                            getLiveHistory(activity).add(modelfavorite);
                        }
                    }
                    if (live.has("favorite")) {
                        JSONArray favorites = live.getJSONArray("favorite");
                        for (int i = 0; i < favorites.length(); i++) {
                            JSONObject jSONObject1 = favorites.getJSONObject(i);
                            final String fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            final String friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            final String url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            final String user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            final String pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            final String type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            final String fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            final String stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            final String connection_id = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            final String stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("favorite_", "") : "";
                            final long current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;

                            ModelfavoritefromServer modelfavorite = new ModelfavoritefromServer.Builder().withConnectionId(connection_id).withCurrentTime(current_time)
                                    .withFav(fav).withFbname(fbname).withFriendlyname(friendlyname)
                                    .withPass(pass).withStreamType(stream_type).withStreamId(stream_id)
                                    .withType(type).withUrl(url).withUser(user).build();

                            getLiveFavorites(activity).add(modelfavorite);
                        }

                    }
                }
                // Only series entries also read a series_id, which loses its "history_" or
                // "favorite_" part the same way as stream_id.
                if (root.has("series")) {
                    JSONObject series = root.getJSONObject("series");
                    if (series.has("history")) {
                        JSONArray history = series.getJSONArray("history");
                        for (int j = 0; j < history.length(); j++) {
                            JSONObject jSONObject1 = history.getJSONObject(j);
                            final String fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            final String friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            final String url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            final String user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            final String pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            final String type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            final String fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            final String stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            final String connection_id = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            final String series_id = jSONObject1.has("series_id") ? jSONObject1.getString("series_id").replace("history_", "") : "";
                            final String stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("history_", "") : "";
                            final long current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;

                            ModelfavoritefromServer modelfavorite = new ModelfavoritefromServer.Builder().withSeriesId(series_id).withConnectionId(connection_id).withCurrentTime(current_time)
                                    .withFav(fav).withFbname(fbname).withFriendlyname(friendlyname)
                                    .withPass(pass).withStreamType(stream_type).withStreamId(stream_id)
                                    .withType(type).withUrl(url).withUser(user).build();

                            getSeriesHistory(activity).add(modelfavorite);
                        }

                    }
                    if (series.has("favorite")) {
                        JSONArray favorites = series.getJSONArray("favorite");
                        for (int k = 0; k < favorites.length(); k++) {
                            JSONObject jSONObject1 = favorites.getJSONObject(k);
                            final String fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            final String friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            final String url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            final String user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            final String pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            final String type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            final String fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            final String stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            final String connection_id = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            final String series_id = jSONObject1.has("series_id") ? jSONObject1.getString("series_id").replace("favorite_", "") : "";
                            // As in series history, series_id and stream_id both lose their
                            // "favorite_" part (onSuccess matches stream_id on the series' id).
                            final String stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("favorite_", "") : "";
                            final long current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;

                            ModelfavoritefromServer modelfavorite = new ModelfavoritefromServer.Builder().withSeriesId(series_id).withConnectionId(connection_id).withCurrentTime(current_time)
                                    .withFav(fav).withFbname(fbname).withFriendlyname(friendlyname)
                                    .withPass(pass).withStreamType(stream_type).withStreamId(stream_id)
                                    .withType(type).withUrl(url).withUser(user).build();

                            getSeriesFavorites(activity).add(modelfavorite);
                        }

                    }
                }
                // Movie entries carry no series id. Their stream ids lose the "history_" or
                // "favorite_" part before they are stored in the movie lists.
                if (root.has("movie")) {
                    JSONObject movie = root.getJSONObject("movie");
                    if (movie.has("history")) {
                        JSONArray history = movie.getJSONArray("history");
                        for (int i = 0; i < history.length(); i++) {
                            JSONObject jSONObject1 = history.getJSONObject(i);
                            final String fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            final String friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            final String url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            final String user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            final String pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            final String type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            final String fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            final String stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            final String connection_id = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            final String stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("history_", "") : "";
                            final long current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;

                            ModelfavoritefromServer modelfavorite = new ModelfavoritefromServer.Builder().withConnectionId(connection_id).withCurrentTime(current_time)
                                    .withFav(fav).withFbname(fbname).withFriendlyname(friendlyname)
                                    .withPass(pass).withStreamType(stream_type).withStreamId(stream_id)
                                    .withType(type).withUrl(url).withUser(user).build();

                            getMovieHistory(activity).add(modelfavorite);

                        }

                    }
                    if (movie.has("favorite")) {
                        JSONArray favorites = movie.getJSONArray("favorite");
                        for (int i = 0; i < favorites.length(); i++) {
                            JSONObject jSONObject1 = favorites.getJSONObject(i);
                            final String fbname = jSONObject1.has("fbname") ? jSONObject1.getString("fbname") : "";
                            final String friendlyname = jSONObject1.has("friendlyname") ? jSONObject1.getString("friendlyname") : "";
                            final String url = jSONObject1.has("url") ? jSONObject1.getString("url") : "";
                            final String user = jSONObject1.has("user") ? jSONObject1.getString("user") : "";
                            final String pass = jSONObject1.has("pass") ? jSONObject1.getString("pass") : "";
                            final String type = jSONObject1.has("type") ? jSONObject1.getString("type") : "";
                            final String fav = jSONObject1.has("fav") ? jSONObject1.getString("fav") : "";
                            final String stream_type = jSONObject1.has("stream_type") ? jSONObject1.getString("stream_type") : "";
                            final String connection_id = jSONObject1.has("connectionId") ? jSONObject1.getString("connectionId") : "";
                            final String stream_id = jSONObject1.has("stream_id") ? jSONObject1.getString("stream_id").replace("favorite_", "") : "";
                            final long current_time = jSONObject1.has("current_time") ? jSONObject1.getLong("current_time") : 0;

                            ModelfavoritefromServer modelfavorite = new ModelfavoritefromServer.Builder().withConnectionId(connection_id).withCurrentTime(current_time)
                                    .withFav(fav).withFbname(fbname).withFriendlyname(friendlyname)
                                    .withPass(pass).withStreamType(stream_type).withStreamId(stream_id)
                                    .withType(type).withUrl(url).withUser(user).build();

                            getMovieFavorites(activity).add(modelfavorite);

                        }

                    }
                }
            } catch (Exception e) {
                // One catch covers the whole parse, so a JSON error ends it at that point. For
                // example, if "live" parses and "series" is malformed, the live lists keep their
                // new entries, and the series and movie sections add nothing.
                Log.e(TAG, "parseJson: catch" + e.getMessage());
            }
        }

        @Override
        public void onError(String error) {
            // A failed request is only logged, so the seven lists keep whatever they held before.
            Log.e(TAG, "onError: called");

        }
    };

}
