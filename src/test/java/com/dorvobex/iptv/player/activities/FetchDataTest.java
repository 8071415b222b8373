/*
 * Runs FetchDataActivity end to end under Robolectric against a StubProvider serving stubs/data,
 * then checks what the refresh left behind: database rows, the sync_time row, the saved update
 * dates and the screen it opened next. Each test builds a connection, and fetch starts the
 * activity, pumps the main looper through waitFor until the activity finishes, and returns the
 * intent it started. The guide import keeps running after the activity finishes. Tests therefore
 * wait for EpgImporter.importRunning to clear before counting EPG rows, and tearDown waits for it
 * before stopping the server. All helpers share the DatabaseHelper instance and the connection id
 * UID.
 */
package com.dorvobex.iptv.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.dorvobex.iptv.player.utils.DebugLogger;
import com.dorvobex.iptv.player.utils.EpgImporter;
import com.fc.assistechomega.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubhost.StubProvider;

/** FetchDataActivity's provider refresh against the stub provider. */
@RunWith(RobolectricTestRunner.class)
public class FetchDataTest {
    /**
     * Connection id carried by every connection built here; rows inserted under other ids (8, 99)
     * show whether a refresh reaches beyond this connection.
     */
    private static final long UID = 7;
    private StubProvider stub;
    private Application app;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        // A new provider is started for every test, and connections point at its baseUrl().
        stub = StubProvider.start(0, Paths.get("stubs/data"));
        app = RuntimeEnvironment.getApplication();
        db = DatabaseHelper.getInstance(app);
    }

    @After
    public void tearDown() {
        // A guide import started by the test may still be requesting data, so the server is
        // stopped only after the import reports it is done.
        waitFor(() -> !EpgImporter.importRunning);
        stub.stop();
    }

    /**
     * Polls the condition for at most 20 seconds of wall time and fails with "timed out" after
     * that. Each round idles the main looper so that callbacks posted by background work (results,
     * finish) run on this thread, then sleeps 10 ms so the worker threads can progress. A
     * condition already true on the first check returns without idling at all.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so that callers passing a BooleanSupplier need no throws
                // clause.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The type decides which refresh path the activity takes ("portal" or "playlist" in these
     * tests); the credentials are fixed at demo/demo123 for every connection.
     */
    public static ConnectionInfoModel connection(String type, String url) {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setUid(UID);
        c.setFriendly_name("Stub");
        c.setType(type);
        c.setDomain_url(url);
        c.setUsername("demo");
        c.setPassword("demo123");
        return c;
    }

    /** Runs the refresh to its end and returns the intent of the screen it opened. */
    private Intent fetch(ConnectionInfoModel c, String mediaType) {
        // Without a media type the intent lacks fromMain and media_type, which makes it the live
        // refresh that ends on DashBoardActivity; with one, the tests expect CategoryListActivity.
        Intent intent = new Intent(app, FetchDataActivity.class).putExtra("connectionInfoModel", c);
        if (mediaType != null) intent.putExtra("fromMain", true).putExtra("media_type", mediaType);
        FetchDataActivity activity = Robolectric.buildActivity(FetchDataActivity.class, intent).setup().get();
        // The activity finishes itself after both success and failure, so isFinishing marks the
        // end of the refresh. Only then is the started intent ready to read.
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    private long syncTime(String column) {
        // Reads one column of this connection's sync_time row. It returns 0 when no row exists,
        // which the failure test uses to show that no timestamp was written. The column name is
        // always a constant given by these tests.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT " + column + " FROM sync_time WHERE connection_id=?", new String[]{"" + UID})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    private String syncDate(String key) {
        // An absent key reads as "", so an empty result means the refresh saved no update date.
        return app.getSharedPreferences("app_prefs", 0).getString(key, "");
    }

    /**
     * Only the m3u-to-json converter base is set on the stored config; playlist connections go
     * through it, and an empty base makes the playlist refresh fail.
     */
    private void setConverter(String base) {
        RemoteConfigModel config = new RemoteConfigModel();
        config.setBase_m3u_to_json_converter(base);
        MyApplication.getInstance().getPrefManager().setRemoteConfig(config);
    }

    /**
     * A bare live row for the given connection, with no stream id or category, used as
     * pre-existing data.
     */
    private static LiveChannelModel channel(long uid, String name) {
        LiveChannelModel m = new LiveChannelModel();
        m.setConnection_id(uid);
        m.setName(name);
        m.setStream_type("live");
        return m;
    }

    @Test
    public void portalLiveFillsChannelsAndGuideThenDashboard() {
        LiveChannelModel toon = channel(UID, "Toon Time");
        toon.setFavourite(true);
        toon.setArchive(true);
        toon.setChannelarchive(true);
        toon.setParental_control(true);
        db.insertLiveChannel(toon);
        // This name is not served by the provider, so the refresh must drop it, while the row
        // under connection 8 must survive.
        db.insertLiveChannel(channel(UID, "Gone Channel"));
        db.insertLiveChannel(channel(8, "Other Connection"));

        Intent next = fetch(connection("portal", stub.baseUrl()), null);

        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // Categories come back in provider order, and channels without a category are collected
        // under "Uncategorised" at the end.
        assertEquals(Arrays.asList("News", "Sports", "Kids_Zone", "Uncategorised"), db.getCategories(UID, "live"));
        LiveChannelModel arena = db.getLiveChannels(UID, "live", "Sports").get(0).getLiveTVModel();
        assertEquals("Arena Sports 1", arena.getName());
        assertEquals("1003", arena.getStream_id());
        assertEquals("1700007200", arena.getAdded());
        assertFalse(arena.isFavourite());
        LiveChannelModel toonNow = db.getLiveChannels(UID, "live", "Kids_Zone").get(0).getLiveTVModel();
        assertTrue(toonNow.isFavourite() && toonNow.isArchive() && toonNow.isChannelarchive() && toonNow.isParental_control());
        LiveChannelModel mystery = db.getLiveChannels(UID, "live", "Uncategorised").get(0).getLiveTVModel();
        assertEquals(10000, mystery.getDefault_category_index());
        assertEquals("1", db.getLiveChannels(UID, "live", "News").get(0).getLiveTVModel().getTv_archive());
        // Radio channels are stored under the stream type "radio_streams", separate from "live".
        assertEquals(1, db.getLiveChannels(UID, "radio_streams", "News").size());
        assertTrue(db.searchUniversal(UID, "Gone").isEmpty());
        assertEquals(1, db.searchUniversal(8, "Other").size());
        assertTrue(syncTime("live") > 0);
        assertFalse(syncDate("live_update_date").isEmpty());

        // The guide import outlives the activity; once it stops, one more idle lets its last
        // posted work land before the EPG rows are counted.
        waitFor(() -> !EpgImporter.importRunning);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16, db.getAllEpg().size());
        LiveChannelWithEpgModel news = db.getLiveChannels(UID, "live", "News").get(0);
        assertEquals("news24.stub", news.getLiveTVModel().getEpg_channel_id());
        // Index 1 is the second programme listed for the channel.
        assertEquals("World Report", news.getEpg_list().get(1).getProgramme_title());
    }

    @Test
    public void portalMoviesReplaceVodTableThenCategoryList() {
        // The favourite is stored under UID and the stale film under 99. After the refresh, the
        // favourite flag must reappear on the matching new row (action.get(1)), and nothing under
        // 99 may remain.
        VodModel favourite = new VodModel();
        favourite.setName("Night Heist");
        favourite.setFavourite(true);
        db.insertVod(favourite, UID);
        VodModel stale = new VodModel();
        stale.setName("Old Film");
        db.insertVod(stale, 99);

        Intent next = fetch(connection("portal", stub.baseUrl()), "movie");

        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("movie", next.getStringExtra("media_type"));
        assertEquals(Arrays.asList("Action", "Drama"), db.getCategories(UID, "movie"));
        List<BaseModel> action = db.getCategoryItems(UID, "movie", "Action");
        VodModel fast = (VodModel) action.get(0);
        assertEquals("Fast Lane", fast.getName());
        assertEquals(7, fast.getRating());
        assertEquals(4, fast.getRating_5based());
        // The provider's epoch string is stored already formatted through DebugLogger.formatDate.
        assertEquals(DebugLogger.formatDate("1701000000"), fast.getAdded());
        assertFalse(fast.isFavourite());
        assertTrue(((VodModel) action.get(1)).isFavourite());
        assertEquals(1, ((VodModel) db.getCategoryItems(UID, "movie", "Drama").get(0)).getDefault_category_index());
        // Unlike the live refresh, which keeps connection 8's channel, the movie refresh leaves no
        // row of connection 99.
        assertTrue(db.searchUniversal(99, "Old").isEmpty());
        assertTrue(syncTime("vod") > 0);
        assertFalse(syncDate("movie_update_date").isEmpty());
    }

    @Test
    public void portalSeriesReplaceSeriesTableThenCategoryList() {
        Intent next = fetch(connection("portal", stub.baseUrl()), "series");

        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("series", next.getStringExtra("media_type"));
        assertEquals(Arrays.asList("Comedy", "Documentary"), db.getCategories(UID, "series"));
        SeriesModel deep = (SeriesModel) db.getCategoryItems(UID, "series", "Documentary").get(0);
        assertEquals("3003", deep.getSeries_id());
        assertEquals(9, deep.getRating());
        assertEquals("50", deep.getEpisode_run_time());
        assertEquals(DebugLogger.formatDate("1702172800"), deep.getLast_modified());
        // The backdrop is expected as an absolute URL on the provider's base address.
        assertEquals(stub.baseUrl() + "/backdrops/deepoceans1.jpg", deep.getBackdrop_path());
        assertEquals(2, db.getCategoryItems(UID, "series", "Comedy").size());
        assertTrue(syncTime("series") > 0);
        assertFalse(syncDate("series_update_date").isEmpty());
    }

    @Test
    public void playlistThroughConverterFillsChannelsAndGuide() {
        // The converter base ends in "?url=", so the playlist address can follow it.
        setConverter(stub.baseUrl() + "/m3u2json?url=");
        ConnectionInfoModel c = connection("playlist", stub.baseUrl() + "/playlist.m3u");
        c.setEpg_url(stub.baseUrl() + "/xmltv.php?username=demo&password=demo123");

        Intent next = fetch(c, null);

        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // Playlist channels are stored under the stream type "Unknown", with four groups in all.
        assertEquals(4, db.getLiveGroups(UID, true, "Unknown").size());
        LiveChannelModel arena = db.getLiveChannels(UID, "Unknown", "Sports").get(0).getLiveTVModel();
        assertEquals("StubPlayer/1.0 (Linux; Android 10)", arena.getUser_agent());
        assertTrue(arena.getStream_id().endsWith("/1003.ts"));
        // A name that itself contains a comma is kept whole.
        assertEquals("Toon Time, Weekend Edition", db.getLiveChannels(UID, "Unknown", "Kids_Zone").get(0).getLiveTVModel().getName());
        // Channels without a group land in the group named by R.string.str_unknown.
        assertEquals("mystery.stub", db.getLiveChannels(UID, "Unknown", app.getString(R.string.str_unknown)).get(0).getLiveTVModel().getEpg_channel_id());
        assertTrue(syncTime("live") > 0);
        waitFor(() -> !EpgImporter.importRunning);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16, db.getAllEpg().size());
    }

    @Test
    public void streamProgressShowsPercentUntilDownloaded() {
        // The activity starts with no connection extra, only so that a StreamFetchTask can be
        // built and its onProgressUpdate called directly.
        FetchDataActivity a = Robolectric.buildActivity(FetchDataActivity.class).setup().get();
        FetchDataActivity.StreamFetchTask task = a.new StreamFetchTask(null);
        task.onProgressUpdate("40");
        assertFalse(a.progressBar.isIndeterminate());
        assertEquals(40, a.progressBar.getProgress());
        assertEquals(View.VISIBLE, a.percentText.getVisibility());
        assertEquals("40%", a.percentText.getText().toString());
        // From "100" on, the bar turns indeterminate and the percent text is hidden.
        task.onProgressUpdate("100");
        assertTrue(a.progressBar.isIndeterminate());
        assertEquals(View.GONE, a.percentText.getVisibility());
    }

    /**
     * Every failure still ends on DashBoardActivity, with the given message as the latest toast.
     */
    private void assertFailsWith(ConnectionInfoModel c, int message) {
        Intent next = fetch(c, null);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorsToastAndGoToDashboard() {
        // Starting and then stopping a second provider yields a URL with nothing listening on it.
        StubProvider dead = StubProvider.start(0, Paths.get("stubs/data"));
        String deadUrl = dead.baseUrl();
        dead.stop();
        assertFailsWith(connection("portal", deadUrl), R.string.str_error_internal_server_error);
        assertFailsWith(connection("portal", stub.baseUrl() + "/missing"), R.string.str_error_no_internet_connection);
        // An address without a scheme is refused as invalid.
        assertFailsWith(connection("portal", "127.0.0.1:1"), R.string.str_error_invalid_url);
        setConverter("");
        assertFailsWith(connection("playlist", stub.baseUrl() + "/playlist.m3u"), R.string.str_error_unknown);
        // None of the failed runs stored any live categories.
        assertTrue(db.getCategories(UID, "live").isEmpty());
    }

    @Test
    public void streamListsThatDoNotParseKeepOldRowsAndDates() throws Exception {
        // the categories parse; each stream list is the provider's error object under 401
        MockWebServer server = new MockWebServer();
        // The dispatcher tells requests apart by whether their body names a "_categories" action.
        // Category lists get one valid category; every stream list gets a 401 with an error
        // object.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getBody().readUtf8().contains("_categories")
                        ? new MockResponse().setBody("[{\"category_id\":\"1\",\"category_name\":\"News\"}]")
                        : new MockResponse().setResponseCode(401).setBody("{\"user_info\":{\"auth\":0}}");
            }
        });
        server.start();
        try {
            db.insertLiveChannel(channel(UID, "Kept Channel"));
            VodModel film = new VodModel();
            film.setName("Kept Film");
            db.insertVod(film, UID);
            SeriesModel show = new SeriesModel();
            show.setConnection_id(UID);
            show.setName("Kept Show");
            db.insertSeries(show);
            ConnectionInfoModel c = connection("portal", "http://127.0.0.1:" + server.getPort());
            // null runs the live refresh, the others run movies and series; each must fail with
            // the same toast and return to the dashboard.
            for (String type : new String[]{null, "movie", "series"}) {
                assertEquals(DashBoardActivity.class.getName(), fetch(c, type).getComponent().getClassName());
                assertEquals(app.getString(R.string.str_error_internal_server_error), ShadowToast.getTextOfLatestToast());
            }
            assertEquals(3, db.searchUniversal(UID, "Kept").size());
            // A sum of 0 means no sync_time value was written for any of the three.
            assertEquals(0, syncTime("live") + syncTime("vod") + syncTime("series"));
            // The concatenation is "" only if none of the three update dates was saved.
            assertEquals("", syncDate("live_update_date") + syncDate("movie_update_date") + syncDate("series_update_date"));
        } finally {
            // Runs even when an assertion fails, so the server is shut down only after the guide
            // import has stopped.
            waitFor(() -> !EpgImporter.importRunning);
            server.shutdown();
        }
    }
}
