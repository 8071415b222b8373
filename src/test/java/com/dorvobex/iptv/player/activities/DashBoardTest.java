/*
 * Drives DashBoardActivity under Robolectric with a connection extra and a remote configuration
 * stored in preferences. It checks which layout fragment the configuration selects and where each
 * menu entry leads. It also covers the start-up work (cleanup of recording schedules, cloud sync
 * of favourites and history, alarms for pending channels), the network check that finishes the
 * activity early, and the exit dialog. config() must run before controller(), because the layout
 * and cloud settings are read while the activity starts. Tests that need provider data start a
 * StubProvider and stop it in finally, and await() and open() poll the main looper while
 * background work completes.
 */
package com.dorvobex.iptv.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.fragments.LiveRadioFragment;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.services.MyIntentService;
import com.dorvobex.iptv.player.utils.EpgImporter;
import com.fc.assistechomega.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.iptv.player.core.common.RequestTags;
import app.iptv.player.core.fragments.Layout9Fragment;
import stubhost.StubProvider;

/** The dashboard started with a connection: its layout and menu, start-up work, alarm, block check and Back. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {
    /**
     * The test application; its database, preferences and system services are the same ones the
     * activity uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Menu view ids in the same order as TYPES: entry i must start a screen with media_type
     * TYPES[i]. The first four lead to category lists and the rest to universal screens.
     */
    private static final int[] MENU = {R.id.dashboard_live, R.id.dashboard_epg, R.id.dashboard_movie, R.id.dashboard_series,
            R.id.dashboard_search, R.id.dashboard_favourite, R.id.dashboard_history};
    private static final String[] TYPES = {"live", "epg", "movie", "series", "universal_search", "universal_favourite", "universal_history"};

    /**
     * A portal connection with uid 1. Tests insert rows for connection_id 1, plus rows for 2 that
     * must be left alone.
     */
    private static ConnectionInfoModel connection(String url) {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setUid(1);
        c.setFriendly_name("Test");
        c.setType("portal");
        c.setDomain_url(url);
        c.setUsername("demo");
        c.setPassword("demo123");
        return c;
    }

    /**
     * Stores a remote configuration with the given default layout. A null cloudUrl sets the cloud
     * recent/favourite flag to "false"; otherwise it is "true" with that URL, so cloud sync is
     * configured only when a URL is passed.
     */
    private static void config(String layout, String cloudUrl) {
        RemoteConfigModel m = new RemoteConfigModel();
        m.setTheme_default_layout(layout);
        m.setCloud_recent_fav(cloudUrl == null ? "false" : "true");
        m.setCloud_recent_fav_url(cloudUrl);
        m.setAbout_name("IPTV Player");
        MyApplication.getInstance().getPrefManager().setRemoteConfig(m);
    }

    /**
     * Builds the dashboard and drives it through create, start and resume with the connection in
     * its intent; the remote configuration must already be stored.
     */
    private ActivityController<DashBoardActivity> controller(String url) {
        Intent intent = new Intent(app, DashBoardActivity.class).putExtra("connectionInfoModel", connection(url));
        return Robolectric.buildActivity(DashBoardActivity.class, intent).setup();
    }

    /**
     * A dashboard with a layout but no cloud sync, aimed at a URL no stub serves, for tests that
     * need no provider data.
     */
    private DashBoardActivity start(String layout) {
        config(layout, null);
        return controller("http://127.0.0.1:9").get();
    }

    private SQLiteDatabase db() {
        return DatabaseHelper.getInstance(app).getWritableDatabase();
    }

    /**
     * Runs a single-value count query against the database the activity writes.
     */
    private long count(String sql, String... args) {
        return DatabaseUtils.longForQuery(db(), sql, args);
    }

    /**
     * Polls with the main looper idled before each check, so a condition met by already-posted
     * work passes on the first round. It fails after 15 seconds and sleeps 20 ms between rounds to
     * let background threads run.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for the screen the activity opens next and starts it. */
    @SuppressWarnings("unchecked")
    private static Activity open(Activity from) throws Exception {
        // A one-element array lets the lambda keep the intent it found; assigning it and testing
        // it for null happen in the same poll.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Loads the started screen's class by name from the intent, so the caller gets whichever
        // activity was launched and casts it itself.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /**
     * Each adapter item in its string form, in adapter order.
     */
    private static List<String> rows(Activity a, int list) {
        ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(String.valueOf(adapter.getItem(i)));
        return rows;
    }

    @Test
    public void configuredLayoutShowsMenuThatOpensEachSection() {
        // movies and series fetched before, so their entries open the category list
        DatabaseHelper.getInstance(app).updateVodSyncTime(1, 1);
        // A nonzero sync time for both types, as the comment above relies on.
        DatabaseHelper.getInstance(app).updateSeriesSyncTime(1, 1);
        // Index n from 0 to 9 must give Layout(n+1)Fragment, so the eighth value selects
        // Layout8Fragment. Index 10 is outside that range and must fall back to Layout1Fragment.
        String[] values = {"L1", "L2", "L3", "L4", "L5", "L6", "L7", "cirkud", "L9", "L10", "L99"};
        for (int n = 0; n < values.length; n++) {
            DashBoardActivity activity = start(values[n]);
            Fragment fragment = activity.currentFragment;
            assertEquals("Layout" + (n < 10 ? n + 1 : 1) + "Fragment", fragment.getClass().getSimpleName());
            assertTrue(fragment.isResumed());
            for (int i = 0; i < MENU.length; i++) {
                fragment.requireView().findViewById(MENU[i]).performClick();
                // getNextStartedActivity removes the intent it returns, so each click's check sees
                // only that click's screen.
                Intent started = shadowOf(activity).getNextStartedActivity();
                // Entries 0 to 3 (live, epg, movie, series) go to the category list; the rest go
                // to the universal screen.
                Class<?> screen = i < 4 ? CategoryListActivity.class : UniversalSearchHistoryLiveActivity.class;
                assertEquals(screen.getName(), started.getComponent().getClassName());
                assertEquals(TYPES[i], started.getStringExtra("media_type"));
                assertEquals(1, started.<ConnectionInfoModel>getParcelableExtra("connectionInfoModel").getUid());
            }
        }
        // no remote configuration: the dashboard starts without a layout
        MyApplication.getInstance().getPrefManager().setRemoteConfig(null);
        assertNull(controller("http://127.0.0.1:9").get().currentFragment);
    }

    @Test
    public void firstMoviesOpenFetchesThemThenListsTheirCategories() throws Exception {
        StubProvider stub = StubProvider.start(0, Paths.get("stubs/data"));
        try {
            config("L1", null);
            // No movie sync time is stored in this test, so the movie entry first leads to
            // FetchDataActivity.
            DashBoardActivity dashboard = controller(stub.baseUrl()).get();
            dashboard.currentFragment.requireView().findViewById(R.id.dashboard_movie).performClick();
            FetchDataActivity fetch = (FetchDataActivity) open(dashboard);
            // The fetch screen reports it was opened from the dashboard. When done it opens the
            // movie category list, whose rows come from the data it fetched.
            assertTrue(fetch.fromMain);
            CategoryListActivity list = (CategoryListActivity) open(fetch);
            assertEquals("movie", list.mediaType);
            assertEquals(List.of("Action", "Drama"), rows(list, R.id.list_category));
        } finally {
            stub.stop();
        }
    }

    @Test
    public void radioEntryShowsRadioGroupsAndStations() throws Exception {
        DashBoardActivity empty = start("L1"); // a connection without radio stations: empty lists
        empty.currentFragment.requireView().findViewById(R.id.dashboard_radio).performClick();
        LiveTVActivity none = (LiveTVActivity) open(empty);
        // The radio fragment is set up asynchronously, so the test waits until LiveRadioFragment
        // is current and has a view before reading its lists.
        await(() -> none.currentFragment instanceof LiveRadioFragment && none.currentFragment.getView() != null);
        assertEquals(List.of(), rows(none, R.id.live_groups));
        assertEquals(List.of(), rows(none, R.id.live_channels));
        StubProvider stub = StubProvider.start(0, Paths.get("stubs/data"));
        try {
            config("L1", null);
            // Here FetchDataActivity loads the stub's data first and then opens the dashboard, so
            // the radio entry finds stored stations.
            Intent intent = new Intent(app, FetchDataActivity.class).putExtra("connectionInfoModel", connection(stub.baseUrl()));
            Activity dashboard = open(Robolectric.buildActivity(FetchDataActivity.class, intent).setup().get());
            ((DashBoardActivity) dashboard).currentFragment.requireView().findViewById(R.id.dashboard_radio).performClick();
            LiveTVActivity radio = (LiveTVActivity) open(dashboard);
            await(() -> radio.currentFragment instanceof LiveRadioFragment && radio.currentFragment.getView() != null);
            assertEquals(List.of("News"), rows(radio, R.id.live_groups));
            assertEquals(List.of("Radio Stub FM"), rows(radio, R.id.live_channels));
            // Waits until EpgImporter reports no import running before finally stops the stub.
            await(() -> !EpgImporter.importRunning);
        } finally {
            stub.stop();
        }
    }

    @Test
    public void layout9MovesFocusWithDpad() {
        DashBoardActivity activity = start("L9");
        View root = activity.currentFragment.requireView();
        // One event object serves every press. The direction comes from the keyCode argument, not
        // from the event's own code, since a DPAD_DOWN event is passed even for right, left and
        // up.
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        // Layout 9 starts with live focused; right moves to epg, and down from epg moves to
        // favourite.
        assertTrue(root.findViewById(R.id.dashboard_live).isFocused());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, key));
        assertTrue(root.findViewById(R.id.dashboard_epg).isFocused());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, key));
        assertTrue(root.findViewById(R.id.dashboard_favourite).isFocused());
        Layout9Fragment fragment = (Layout9Fragment) activity.currentFragment;
        // From favourite, down and an unrelated key are not handled (false). Up and then left are,
        // bringing focus back to live, after which a further left or up is not handled.
        assertFalse(fragment.handleKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, key));
        assertFalse(fragment.handleKeyDown(KeyEvent.KEYCODE_A, key));
        assertTrue(fragment.handleKeyDown(KeyEvent.KEYCODE_DPAD_UP, key));
        assertTrue(fragment.handleKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, key));
        assertFalse(fragment.handleKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, key));
        assertFalse(fragment.handleKeyDown(KeyEvent.KEYCODE_DPAD_UP, key));
        assertTrue(root.findViewById(R.id.dashboard_live).isFocused());
    }

    @Test
    public void expiredRecordingSchedulesAreDeleted() throws Exception {
        long now = System.currentTimeMillis();
        // Row 1 has already ended, row 2 lies in the future, and row 3 has ended but belongs to
        // connection 2; only row 1 may be removed.
        db().execSQL("INSERT INTO recording_schedule (uid, connection_id, channel_name, start_time, end_time) VALUES "
                + "(1, 1, 'old', ?, ?), (2, 1, 'later', ?, ?), (3, 2, 'other connection', ?, ?)",
                new Object[]{now - 60000, now, now + 3600000, now + 7200000, now - 60000, now});
        start("L1");
        // The deletion runs in background start-up work, so the test polls for it.
        await(() -> count("SELECT COUNT(*) FROM recording_schedule WHERE uid=1") == 0);
        assertEquals(2, count("SELECT COUNT(*) FROM recording_schedule WHERE uid IN (2, 3)"));
    }

    @Test
    public void cloudSyncWritesFavouritesHistoryAndDefaultPlay() throws Exception {
        // Three channels are on connection 1, and stream 1001 also exists on connection 2. The
        // checks below show only connection 1's copy is marked favourite.
        db().execSQL("INSERT INTO live_channels (connection_id, stream_id, name, stream_type) VALUES "
                + "(1, '1001', 'a', 'live'), (1, '1002', 'b', 'live'), (1, '1003', 'c', 'live'), (2, '1001', 'd', 'live')");
        db().execSQL("INSERT INTO vod (connection_id, stream_id, name) VALUES (1, '2002', 'm')");
        db().execSQL("INSERT INTO series (connection_id, series_id, name) VALUES (1, '3001', 's'), (1, '3002', 't')");
        StubProvider stub = StubProvider.start(0, Paths.get("stubs/data"));
        try {
            // A cloud URL served by the stub turns cloud sync on.
            config("L1", stub.baseUrl() + "/cloud");
            // The dashboard is only started; the sync runs in the background and the await below
            // polls until all four counts match.
            controller(stub.baseUrl());
            await(() -> count("SELECT COUNT(*) FROM history") == 2
                    && count("SELECT COUNT(*) FROM live_channels WHERE default_play=1") == 1
                    && count("SELECT COUNT(*) FROM series WHERE favourite=1") == 1
                    && count("SELECT COUNT(*) FROM live_channels WHERE favourite=1") == 1);
        } finally {
            stub.stop();
        }
        assertEquals(1, count("SELECT COUNT(*) FROM live_channels WHERE connection_id=1 AND stream_id='1001' AND favourite=1"));
        assertEquals(1, count("SELECT COUNT(*) FROM live_channels WHERE stream_id='1003' AND default_play=1"));
        assertEquals(1, count("SELECT COUNT(*) FROM series WHERE series_id='3001' AND favourite=1"));
        // No movie becomes a favourite, though vod stream 2002 exists; 2002 appears only in
        // history.
        assertEquals(0, count("SELECT COUNT(*) FROM vod WHERE favourite=1"));
        // One history row is for stream 1004, which has no channel row here, so history is written
        // without needing a matching local channel.
        assertEquals(2, count("SELECT COUNT(*) FROM history WHERE connection_id=1 AND ((stream_id='1004' AND stream_type='live') "
                + "OR (stream_id='2002' AND stream_type='movie'))"));
    }

    @Test
    public void pendingChannelGetsAlarmThatOpensItInLiveTv() throws Exception {
        // Ten minutes ahead, so the schedule is still in the future at start-up.
        long at = System.currentTimeMillis() + 600000;
        db().execSQL("INSERT INTO live_channels (connection_id, stream_id, name, stream_type, category_name, epg_channel_id) "
                + "VALUES (1, '1001', 'Stub News 24', 'live', 'News', 'news24.stub')");
        // Row 5 is pending and must get an alarm; row 6 is done and must not, which is why exactly
        // one alarm is expected.
        db().execSQL("INSERT INTO scheduled_channels (ids, connection_id, name, stream_id, stream_type, category_name, start_time, channelstatus) "
                + "VALUES (5, 1, 'Stub News 24', '1001', 'live', 'News', ?, 'pending'), (6, 1, 'x', '1002', 'live', 'News', ?, 'done')",
                new Object[]{at, at});
        start("L1");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        await(() -> !alarms.getScheduledAlarms().isEmpty());
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm fires at the stored start_time, unchanged.
        assertEquals(at, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyIntentService.class.getName(), fired.getComponent().getClassName());

        // Runs the service with the alarm's saved intent, as the alarm would. The screen it opens
        // is read from the application's started activities and must carry FLAG_ACTIVITY_NEW_TASK.
        Robolectric.buildService(MyIntentService.class, fired).create().startCommand(0, 1);
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent live = opened[0];
        assertEquals(LiveTVActivity.class.getName(), live.getComponent().getClassName());
        assertTrue((live.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("live", live.getStringExtra("media_type"));
        assertEquals("News", live.getStringExtra("currentlySelectedGroupName"));
        assertEquals(1, live.<ConnectionInfoModel>getParcelableExtra("connectionInfoModel").getUid());
        LiveChannelWithEpgModel channel = live.getParcelableExtra("currentPlayingChannel");
        assertEquals("1001", channel.getLiveTVModel().getStream_id());
        // Firing also marks the schedule row done.
        assertEquals("done", DatabaseUtils.stringForQuery(db(), "SELECT channelstatus FROM scheduled_channels WHERE ids=5", null));
    }

    @Test
    public void blockedNetworkFinishesBeforeSetUp() throws Exception {
        DashBoardActivity ordinary = start("L1");
        assertFalse(ordinary.isFinishing());
        assertTrue(ordinary.currentFragment.isResumed());

        // A pending channel is inserted first, so an empty alarm list below shows the blocked
        // start skipped scheduling rather than having nothing to schedule.
        db().execSQL("INSERT INTO scheduled_channels (ids, connection_id, stream_id, stream_type, start_time, channelstatus) "
                + "VALUES (5, 1, '1001', 'live', ?, 'pending')", new Object[]{System.currentTimeMillis() + 600000});
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities with the VPN transport are attached to the active network, which the
        // dashboard must treat as blocked.
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        DashBoardActivity blocked = start("L1");
        // The activity finishes before its own setup: no fragment is created and no remote
        // configuration is read.
        assertTrue(blocked.isFinishing());
        assertNull(blocked.currentFragment);
        assertNull(blocked.remoteConfig);
        // Sleeps and idles so any background scheduling would have had time to post an alarm
        // before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());

        // The VPN transport is cleared and a proxy is set instead; the next start shows a proxy
        // alone also finishes the dashboard.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        shadowOf(cm).setProxyForNetwork(null, ProxyInfo.buildDirectProxy("10.0.0.1", 8080));
        assertTrue(start("L1").isFinishing());
    }

    @Test
    public void backAsksBeforeExitAndDestroyResetsCachedSet() {
        config("L1", null);
        ActivityController<DashBoardActivity> controller = controller("http://127.0.0.1:9");
        DashBoardActivity activity = controller.get();
        SharedPreferences prefs = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // Seeds a non-empty set so that finding it empty after destroy shows destroy reset it.
        prefs.edit().putStringSet("cached_set", Set.of("1001")).commit();

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button keeps the activity open; the positive button below finishes it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The reset of cached_set is checked only after the full pause, stop and destroy sequence.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getStringSet("cached_set", null).isEmpty());
    }

    @Test
    public void settingsShowsRecordingPluginPage() {
        // Opens settings directly on the recording plugin page. The reqfor extra becomes the
        // title, and the message shows the plugin-missing string.
        Intent intent = new Intent(app, SettingsFragmentActivity.class)
                .putExtra("req_tag", RequestTags.RECORDING_PLUGIN).putExtra("reqfor", "Recording Plugin");
        SettingsFragmentActivity activity = Robolectric.buildActivity(SettingsFragmentActivity.class, intent).setup().get();
        assertEquals("Recording Plugin", ((TextView) activity.findViewById(R.id.settings_title)).getText().toString());
        assertEquals(app.getString(R.string.dashboard_recording_plugin_missing),
                ((TextView) activity.findViewById(R.id.settings_message)).getText().toString());
    }
}
