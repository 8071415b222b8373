/*
 * Drives LiveTVActivity under Robolectric against a seeded DatabaseHelper. seed fills channels and
 * optionally a guide. start builds the activity with a connection and waits for its fragment's
 * view, and the list helpers read and click the fragment's ListViews. Playback is checked through
 * the activity's vlcPlayer or exoPlayer, whose source appears only after the Robolectric clock
 * passes the reload delay. Some tests run StubProvider as a local HTTP server for guide and
 * timeshift requests, and tearDown resets the static import flag and stops the stub.
 */
package com.dorvobex.iptv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cdnbye.sdk.P2pEngine;
import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.fragments.LiveBaseFragment;
import com.dorvobex.iptv.player.fragments.LiveClassicFragment;
import com.dorvobex.iptv.player.fragments.LiveEpgFragment;
import com.dorvobex.iptv.player.fragments.LiveFullscreenFragment;
import com.dorvobex.iptv.player.fragments.LiveRadioFragment;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.EPGModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;
import com.dorvobex.iptv.player.utils.Constants;
import com.dorvobex.iptv.player.utils.EpgImporter;
import com.dorvobex.iptv.player.utils.PrefManager;
import com.fc.assistechomega.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubhost.StubProvider;

/** LiveTVActivity in its four modes, playing, the guide dialog, catch-up and P2P statistics. */
@RunWith(RobolectricTestRunner.class)
public class LiveTVTest {
    /**
     * Portal address used when no stub server runs. TS is the live stream prefix built from it and
     * the test account, so a channel's URL is TS plus its stream id plus ".ts".
     */
    private static final String HOST = "http://127.0.0.1:9";
    private static final String TS = HOST + "/live/demo/demo123/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefManager prefs = MyApplication.getInstance().getPrefManager();
    private final DatabaseHelper db = DatabaseHelper.getInstance(app);
    private StubProvider stub;
    /**
     * Kept so that a test can drive later lifecycle steps of the last activity built.
     */
    private ActivityController<LiveTVActivity> controller;

    @After
    public void tearDown() {
        // The flag is static, so a test that sets it, or ends during an import, would otherwise
        // affect the next test.
        EpgImporter.importRunning = false;
        if (stub != null) stub.stop();
    }

    private static ConnectionInfoModel connection(String domain) {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setUid(1);
        c.setType("portal");
        c.setDomain_url(domain);
        c.setUsername("demo");
        c.setPassword("demo123");
        return c;
    }

    /**
     * num also serves as the group order index and names the guide channel id, so channel 1 pairs
     * with guide entries for "epg1".
     */
    private static LiveChannelModel channel(long num, String name, String group, String type, String id, String agent) {
        LiveChannelModel m = new LiveChannelModel();
        m.setConnection_id(1);
        m.setNum(num);
        m.setName(name);
        m.setCategory_name(group);
        m.setDefault_category_index((int) num);
        m.setStream_type(type);
        m.setStream_id(id);
        m.setEpg_channel_id("epg" + num);
        m.setUser_agent(agent);
        return m;
    }

    private static EPGModel programme(String channel, long start, long end, String title) {
        EPGModel p = new EPGModel();
        p.setEpg_channel_id(channel);
        p.setStart_time(start);
        p.setEnd_time(end);
        p.setProgramme_title(title);
        return p;
    }

    /**
     * Two live groups (Sports holding a playlist channel, stream type "Unknown"), a radio group and,
     * when asked, a guide with one programme on now.
     */
    private void seed(boolean guide) {
        // The final argument 1 ties the rows to connection uid 1. News Two's agent has spaces that
        // playback must trim.
        db.insertLiveChannels(Arrays.asList(channel(1, "News One", "News", "live", "101", null),
                channel(2, "News Two", "News", "live", "102", " Agent/2 "),
                channel(3, "Sport HD", "Sports", "Unknown", "http://cdn.test/sport.m3u8", null),
                channel(4, "Pop FM", "Pop", "radio_streams", "301", null)), 1);
        long now = System.currentTimeMillis();
        // The programme runs from ten minutes ago to ten minutes ahead, so it stays on air for the
        // whole test.
        if (guide) db.replaceEpg(Arrays.asList(programme("epg1", now - 600_000, now + 600_000, "Morning News")));
    }

    /** Idles the main looper until done, for up to 10 s of real time (the clock is Robolectric's). */
    private static void waitFor(BooleanSupplier done) {
        // 2000 rounds of about 5 ms each give roughly 10 s before the test fails.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 2000) fail("timed out");
            pause();
        }
    }

    private static void pause() {
        // Runs work posted to the main thread, such as broadcasts from background threads, without
        // advancing the Robolectric clock.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void idle(long ms) {
        // Advances the Robolectric clock, which fires delayed main-thread work such as the stream
        // reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private LiveTVActivity start(String mediaType, String domain) {
        return start(new Intent().putExtra("media_type", mediaType), domain);
    }

    /** Full screen is opened with the channel to play, whose type selects the groups. */
    private LiveTVActivity startFullscreen() {
        // Index 1 of the News group is News Two.
        LiveChannelWithEpgModel playing = db.getLiveChannels(1, "live", "News").get(1);
        return start(new Intent().putExtra("media_type", "live_fullscreen").putExtra("currentPlayingChannel", playing)
                .putExtra("currentlySelectedGroupName", "News"), HOST);
    }

    private LiveTVActivity start(Intent intent, String domain) {
        intent.setClass(app, LiveTVActivity.class).putExtra("connectionInfoModel", connection(domain));
        controller = Robolectric.buildActivity(LiveTVActivity.class, intent).setup();
        LiveTVActivity a = controller.get();
        // The fragment is set up asynchronously, so start waits until the fragment's view exists.
        waitFor(() -> a.currentFragment != null && a.currentFragment.getView() != null);
        return a;
    }

    private static ListView list(LiveTVActivity a, int id) {
        return a.currentFragment.requireView().findViewById(id);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((String) list.getAdapter().getItem(i));
        return rows;
    }

    private static void click(ListView list, int position) {
        // A null view is allowed. The click reaches the list's item listener, and then the queued
        // main-thread work runs.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String playing(LiveTVActivity a) {
        return a.playingChannel.getLiveTVModel().getName();
    }

    @Test
    public void classicListsGroupsAndChannelsAndPlaysTheFirstOnVlc() {
        seed(true);
        LiveTVActivity a = start("live", HOST);
        assertTrue(a.currentFragment instanceof LiveClassicFragment);
        ListView groups = list(a, R.id.live_groups), channels = list(a, R.id.live_channels);
        assertEquals(Arrays.asList("News", "Sports"), rows(groups));
        assertEquals(0, groups.getCheckedItemPosition());
        assertEquals(Arrays.asList("News One", "News Two"), rows(channels));
        // The first channel is chosen on start, but its stream is set only after the delay below.
        assertEquals("News One", playing(a));
        assertEquals(0, channels.getCheckedItemPosition());
        idle(2000);
        // A live URL is the portal, the live path, the account, the stream id and ".ts".
        assertEquals(TS + "101.ts", a.vlcPlayer.getSource().toString());
        // A channel with no agent of its own is played with the default User-Agent header.
        assertEquals(Map.of("User-Agent", "IPTVPlayer"), a.vlcPlayer.getHeaders());
        assertEquals(TS + "101.ts", ((LiveClassicFragment) a.currentFragment).streamUrl);
        assertEquals("101", ((LiveChannelWithEpgModel) db.getUniversalHistory(1).get(0)).getLiveTVModel().getStream_id());
    }

    @Test
    public void choosingChannelsAndGroupsPlaysTheirUrlAndAgent() {
        seed(true);
        LiveTVActivity a = start("live", HOST);
        click(list(a, R.id.live_channels), 1);
        assertEquals("News Two", playing(a));
        // Choosing a channel starts playback exactly 2000 ms later: 1999 ms leaves no source, and
        // one more millisecond sets it.
        idle(1999);
        assertNull(a.vlcPlayer.getSource());
        idle(1);
        assertEquals(TS + "102.ts", a.vlcPlayer.getSource().toString());
        // The seeded " Agent/2 " is trimmed before it is sent.
        assertEquals(Map.of("User-Agent", "Agent/2"), a.vlcPlayer.getHeaders());
        click(list(a, R.id.live_groups), 1);
        assertEquals("Sports", a.selectedGroupName);
        assertEquals(Arrays.asList("Sport HD"), rows(list(a, R.id.live_channels)));
        click(list(a, R.id.live_channels), 0);
        idle(2000);
        // A playlist channel of type Unknown plays its stream id as the URL itself.
        assertEquals("http://cdn.test/sport.m3u8", a.vlcPlayer.getSource().toString());
    }

    @Test
    public void exoSettingPreparesTheMediaSource() {
        prefs.setLivePlayerType(Constants.EXO_PLAYER);
        seed(true);
        LiveTVActivity a = start("live", HOST);
        idle(2000);
        assertEquals(TS + "101.ts", a.exoPlayer.getMediaSource().getUri().toString());
        assertEquals(3, a.exoPlayer.getMediaSource().getType());
        // When the setting picks EXO, the ExoPlayer view is shown and VLC stays unused.
        assertTrue(a.exoPlayer.getPlayWhenReady());
        assertEquals(View.VISIBLE, a.playerView.getVisibility());
        assertNull(a.vlcPlayer.getSource());
        // Playing records one history entry.
        assertEquals(1, db.getUniversalHistory(1).size());
        // leaving the app releases the player; coming back plays the channel on a new one
        controller.pause().stop().restart().start().resume();
        idle(2000);
        assertEquals(TS + "101.ts", a.exoPlayer.getMediaSource().getUri().toString());
        assertTrue(a.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void eachModeShowsItsFragment() {
        seed(true);
        LiveTVActivity epg = start("epg", HOST);
        assertTrue(epg.currentFragment instanceof LiveEpgFragment);
        // Guide mode appends the programme on air to a channel's name; News Two has no guide
        // entry, so it shows its name alone.
        assertEquals(Arrays.asList("News One - Morning News", "News Two"), rows(list(epg, R.id.live_channels)));
        LiveTVActivity radio = start("radio_streams", HOST);
        assertTrue(radio.currentFragment instanceof LiveRadioFragment);
        // Radio mode lists only radio_streams groups.
        assertEquals(Arrays.asList("Pop"), rows(list(radio, R.id.live_groups)));
        assertEquals(Arrays.asList("Pop FM"), rows(list(radio, R.id.live_channels)));
        idle(2000);
        assertEquals(TS + "301.ts", radio.vlcPlayer.getSource().toString());
        LiveTVActivity full = startFullscreen();
        assertTrue(full.currentFragment instanceof LiveFullscreenFragment);
        TextView name = full.currentFragment.requireView().findViewById(R.id.live_playing_name);
        // Full screen opens on the channel passed in and plays that channel's stream.
        assertEquals("News Two", name.getText().toString());
        idle(2000);
        assertEquals(TS + "102.ts", full.vlcPlayer.getSource().toString());
    }

    @Test
    public void fullscreenKeysAndBackReturnToTheOpenedMode() {
        seed(true);
        LiveTVActivity a = start("live", HOST);
        idle(2000);
        // Clicking the channel already playing switches to full screen.
        click(list(a, R.id.live_channels), 0);
        assertTrue(a.currentFragment instanceof LiveFullscreenFragment);
        shadowOf(Looper.getMainLooper()).idle();
        // DPAD_UP steps through the group's two channels and wraps at the end, so two presses
        // return to News One.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertEquals("News Two", playing(a));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertEquals("News One", playing(a));
        LiveBaseFragment full = (LiveBaseFragment) a.currentFragment;
        // The full-screen fragment leaves DPAD_LEFT unhandled.
        assertFalse(full.handleKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null));
        idle(2000);
        assertEquals(TS + "101.ts", a.vlcPlayer.getSource().toString());
        // Back from full screen returns to the mode the activity was opened in; when the activity
        // was opened directly in full screen, back finishes it.
        a.onBackPressed();
        assertTrue(a.currentFragment instanceof LiveClassicFragment);
        assertFalse(a.isFinishing());
        LiveTVActivity f = startFullscreen();
        f.onBackPressed();
        assertTrue(f.isFinishing());
    }

    @Test
    public void p2pPathOnlyWithRemoteFlagLocalSettingAndNoImport() {
        seed(true);
        RemoteConfigModel config = prefs.getRemoteConfig();
        // Upper-case "TRUE" also counts as the remote flag being on.
        config.setIsp2penabled("TRUE");
        prefs.setRemoteConfig(config);
        LiveTVActivity a = start("live", HOST);
        idle(2000);
        assertEquals(TS + "101.ts", a.vlcPlayer.getSource().toString());
        prefs.setP2pEnabled(true);
        // While a guide import runs, a reload stays on the plain stream even with P2P fully
        // enabled.
        EpgImporter.importRunning = true;
        a.scheduleStreamReload(a.playingChannel.getLiveTVModel());
        idle(2000);
        assertEquals(TS + "101.ts", a.vlcPlayer.getSource().toString());
        EpgImporter.importRunning = false;
        a.scheduleStreamReload(a.playingChannel.getLiveTVModel());
        idle(2000);
        // The P2P engine's local address replaces the portal URL, with the stream id as an .m3u8
        // path placed before the live path.
        waitFor(() -> a.vlcPlayer.getSource().toString().startsWith("http://127.0.0.1:52019"));
        assertEquals("http://127.0.0.1:52019/101.m3u8/live/demo/demo123/101.m3u8", a.vlcPlayer.getSource().toString());
        // The application records which channel the engine serves and that the engine has started.
        assertEquals("101", MyApplication.p2pChannelId);
        assertTrue(MyApplication.isP2pStarted);
        // The fragment still holds the portal URL, not the engine's.
        assertEquals(TS + "101.ts", ((LiveClassicFragment) a.currentFragment).streamUrl);
    }

    /** P2P on (remote flag and local setting) and the classic screen playing its first channel through the engine. */
    private LiveTVActivity startP2p() {
        seed(true);
        RemoteConfigModel config = prefs.getRemoteConfig();
        config.setIsp2penabled("true");
        prefs.setRemoteConfig(config);
        prefs.setP2pEnabled(true);
        LiveTVActivity a = start("live", HOST);
        idle(2000);
        waitFor(() -> a.vlcPlayer.getSource() != null);
        return a;
    }

    private static String p2pFigures(LiveTVActivity a) {
        return ((TextView) a.currentFragment.requireView().findViewById(R.id.live_p2p_status)).getText().toString();
    }

    @Test
    public void p2pFiguresShowOnTheShownLiveScreen() {
        LiveTVActivity a = startP2p();
        // The arguments are HTTP bytes, P2P download bytes and P2P upload bytes, as the totals
        // test confirms; 3 MB and 500 B then show as per-second rates.
        P2pEngine.getInstance().reportTraffic(1000, 3 * 1024 * 1024, 500);
        P2pEngine.getInstance().reportPeers(Arrays.asList("p1", "p2"));
        assertEquals("Download 3 MB/s, upload 500 B/s, peers 2", p2pFigures(a));
        click(list(a, R.id.live_channels), 0);
        waitFor(() -> a.currentFragment.getView() != null);
        P2pEngine.getInstance().reportPeers(Arrays.asList("p1"));
        // The full-screen fragment shows its own figures: traffic starts at zero, and the new peer
        // report shows 1.
        assertEquals("Download 0 B/s, upload 0 B/s, peers 1", p2pFigures(a));
    }

    @Test
    public void p2pTrafficIsCountedOnceAcrossPlaysAndTheEngineStopsOnBack() {
        LiveTVActivity a = startP2p();
        P2pEngine.getInstance().reportTraffic(1000, 3 * 1024 * 1024, 500);
        click(list(a, R.id.live_channels), 1);
        idle(2000);
        waitFor(() -> a.vlcPlayer.getSource().toString().endsWith("/102.m3u8"));
        P2pEngine engine = P2pEngine.getInstance();
        engine.reportTraffic(24, 1024 * 1024, 12);
        // Each report is added once, although a second channel started in between: HTTP 1000 + 24
        // = 1024, P2P download 3 MB + 1 MB, upload 500 + 12 = 512.
        assertEquals(1024, prefs.getHttpDownloadTotal());
        assertEquals(4 * 1024 * 1024, prefs.getP2pDownloadTotal());
        assertEquals(512, prefs.getP2pUploadTotal());
        a.onBackPressed();
        // Back from the classic screen stops the engine and clears the started flag.
        assertTrue(engine.isStopped());
        assertFalse(MyApplication.isP2pStarted);
    }

    @Test
    public void guideDialogOnceADayAndImportOnOk() {
        // Port 0 lets the stub pick a free port; it serves the files under stubs/data.
        stub = StubProvider.start(0, Paths.get("stubs/data"));
        // With no guide rows, opening the live screen raises the missing-guide dialog.
        seed(false);
        start("live", stub.baseUrl());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tv_guideNotfound), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(prefs.isEpgDialogShown());
        // Showing the dialog records the day and sets the shown flag.
        assertFalse(prefs.getEpgNotFoundDate().isEmpty());
        // OK closes the dialog and starts an import from the stub, which fills the guide.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        waitFor(() -> !db.getAllEpg().isEmpty());
        // With the guide emptied again on the same day, reopening brings no new dialog.
        db.replaceEpg(Collections.emptyList());
        start("epg", stub.baseUrl());
        waitForBackground();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // A past day makes the dialog due again.
        prefs.setEpgNotFoundDate("01-Jan-2000");
        start("epg", stub.baseUrl());
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Gives a background read time to finish. */
    private static void waitForBackground() {
        for (int i = 0; i < 100; i++) pause();
    }

    @Test
    public void guideImportCompletedFromThisScreenRelaunchesIt() {
        seed(true);
        LiveTVActivity a = start("epg", HOST);
        app.sendBroadcast(new Intent(LiveTVActivity.EPG_SERVICE_ACTION).putExtra("status", "completed").putExtra("from", "other"));
        idle(1000);
        assertNull(shadowOf(a).getNextStartedActivity());
        app.sendBroadcast(new Intent(LiveTVActivity.EPG_SERVICE_ACTION).putExtra("status", "completed").putExtra("from", "Livetvact"));
        idle(1000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveTVActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("epg", next.getStringExtra("media_type"));
        assertEquals("News", next.getStringExtra("currentlySelectedGroupName"));
        assertEquals(1, ((ConnectionInfoModel) next.getParcelableExtra("connectionInfoModel")).getUid());
        assertTrue(a.isFinishing());
    }

    @Test
    public void longClickOnAGuideRowPlaysItsProgrammeOnAirAsTimeshift() {
        stub = StubProvider.start(0, Paths.get("stubs/data"));
        Robolectric.buildActivity(FetchDataActivity.class, new Intent(app, FetchDataActivity.class)
                .putExtra("connectionInfoModel", connection(stub.baseUrl()))).setup();
        // Fetching data also imports the guide, so the test waits for both the rows and the end of
        // the import.
        waitFor(() -> !db.getAllEpg().isEmpty() && !EpgImporter.importRunning);
        LiveTVActivity a = start("epg", stub.baseUrl());
        ListView channels = list(a, R.id.live_channels);
        assertEquals("Stub News 24 - World Report", rows(channels).get(0));
        // A long click on the first guide row asks for its programme on air as timeshift.
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        waitForBackground();
        // Without stored server time zone details, the long click plays nothing.
        assertNull(a.vlcPlayer.getSource());
        XstreamUserInfoModel info = new XstreamUserInfoModel();
        info.setConnection_id(1);
        info.setTimezone("Asia/Kolkata");
        db.insertXstreamUserInfo(info);
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        waitFor(() -> a.vlcPlayer.getSource() != null);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // The test expects the stub's programme on air to begin on the current whole hour,
        // formatted in the server's zone.
        long start = System.currentTimeMillis() / 3_600_000 * 3_600_000;
        assertEquals(stub.baseUrl() + "/streaming/timeshift.php?username=demo&password=demo123&stream=1001&start="
                + f.format(new Date(start)) + "&duration=120", a.vlcPlayer.getSource().toString());
        // Timeshift playback sends no extra headers.
        assertTrue(a.vlcPlayer.getHeaders().isEmpty());
    }
}
