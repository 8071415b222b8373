/*
 * Drives CategoryListActivity under Robolectric against a stub provider serving stubs/data,
 * checking category listing, where a chosen row leads, the once-a-day auto refresh and the archive
 * prompt. Each test gets a fresh stub in setUp, and the activity reaches it through the
 * ConnectionInfoModel built by connection(). Catalogue data reaches the database only through the
 * activity's own refresh. load() switches a type's auto-update flag on and lets refresh() run the
 * delayed refresh until today's date is stamped and the dialog has closed. It then switches the
 * flags off again, so later starts in the same test only list what is stored.
 */
package com.dorvobex.iptv.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.dorvobex.iptv.player.utils.PrefManager;
import com.fc.assistechomega.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubhost.StubProvider;

/** CategoryListActivity against the stub provider: listing, opening, daily refresh, archive. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {
    /**
     * A past date in the same dd-MMM-yyyy form that today() produces, so a stored update date can
     * be made to differ from today and count as out of date.
     */
    private static final String STALE = "01-Jan-2000";
    private StubProvider stub;
    private PrefManager prefs;

    @Before
    public void setUp() {
        // A new stub for every test, and tearDown stops whatever stub this field holds when the
        // test ends.
        stub = StubProvider.start(0, Paths.get("stubs/data"));
        // The application's preference manager. Tests write flags and dates through it before
        // starting the activity, because the refresh and archive decisions are made from them when
        // the screen starts.
        prefs = MyApplication.getInstance().getPrefManager();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * The activity reads this model from its intent. Uid 1 is the connection id that the database
     * queries in these tests use, and the password argument lets one test make the refresh fail.
     */
    private ConnectionInfoModel connection(String password) {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setUid(1);
        c.setDomain_url(stub.baseUrl());
        c.setUsername("demo");
        c.setPassword(password);
        return c;
    }

    /**
     * Creates, starts and resumes the activity with the connection and media type, then idles the
     * main looper so work posted during start-up has run. Work delayed by time, such as the
     * one-second refresh, is not run here; callers advance the clock with idleFor.
     */
    private ActivityController<CategoryListActivity> start(String mediaType, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class)
                .putExtra("connectionInfoModel", connection(password)).putExtra("media_type", mediaType);
        ActivityController<CategoryListActivity> c = Robolectric.buildActivity(CategoryListActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Today's date in the dd-MMM-yyyy form the update-date preferences hold. Tests compare against
     * it to know that a refresh has stamped its date.
     */
    private static String today() {
        return DateFormat.format("dd-MMM-yyyy", System.currentTimeMillis()).toString();
    }

    /**
     * Polls until the condition holds and fails after 20 seconds. Each round idles the main looper
     * so results posted back from background threads are delivered, then sleeps 20 ms so those
     * threads, which the looper does not run, can progress.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the one-second refresh run and waits until the date is stamped and the dialog closed. */
    private CategoryListActivity refresh(String mediaType, Supplier<String> date) throws InterruptedException {
        // demo123 is the password every succeeding test uses; only "wrong" is used to make a
        // refresh fail.
        CategoryListActivity a = start(mediaType, "demo123").get();
        // Advances the paused clock by one second so the delayed refresh starts. start() alone
        // does not run it: staleMovieDateRefreshesWithDialogAndStamps sees a null dialog before
        // this step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Waiting on both the stamped date and the closed dialog means the refresh has fully
        // finished, whichever of the two happens last.
        waitFor(() -> today().equals(date.get()) && !a.loadingDialog.isShowing());
        return a;
    }

    /** Loads the type's catalogue through the activity's own refresh, then turns auto update off. */
    private void load(String mediaType) throws InterruptedException {
        // Any type other than "live" loads movies; the series and epg tests call refresh()
        // directly.
        if (mediaType.equals("live")) {
            prefs.setLiveAutoUpdate(true);
            refresh("live", prefs::getLiveUpdateDate);
        } else {
            prefs.setMovieAutoUpdate(true);
            refresh("movie", prefs::getMovieUpdateDate);
        }
        // Both flags are cleared afterwards so that starting the activity again in the same test
        // lists the stored data without launching another refresh.
        prefs.setLiveAutoUpdate(false);
        prefs.setMovieAutoUpdate(false);
    }

    private static ListView list(CategoryListActivity a) {
        return a.findViewById(R.id.list_category);
    }

    /**
     * Reads each adapter item in its string form, so the assertions compare the toString of
     * whatever the adapter holds, such as category names or movie names.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    /**
     * Clicks the row through the ListView, using the view the adapter builds for that position and
     * the position as the id too. It then idles so the navigation or list change caused by the
     * click is applied.
     */
    private static void choose(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a full Back press, down then up, so the activity's key handling also sees the release.
     * It then idles so a finish or list swap can settle.
     */
    private static void back(CategoryListActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveAndEpgCategoriesOpenLiveTv() throws InterruptedException {
        // Loads the live catalogue once; both the live and the epg screens below read the same
        // stored categories.
        load("live");
        // names are stored as the provider's UTF-8 spells them
        assertEquals(1, DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).searchUniversal(1, "Daily Business Zürich").size());
        // Both types must show the same list and both open LiveTVActivity, differing only in the
        // media_type passed on.
        for (String type : new String[]{"live", "epg"}) {
            CategoryListActivity a = start(type, "demo123").get();
            ListView list = list(a);
            // stored order; radio groups are not live categories
            assertEquals(Arrays.asList("News", "Sports", "Kids_Zone", "Uncategorised"), rows(list));
            // Position 1 is Sports in the list asserted just above.
            choose(list, 1);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(LiveTVActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(type, next.getStringExtra("media_type"));
            assertEquals("Sports", next.getStringExtra("currentlySelectedGroupName"));
            assertEquals(1, ((ConnectionInfoModel) next.getParcelableExtra("connectionInfoModel")).getUid());
        }
    }

    @Test
    public void movieCategoryListsItemsItemOpensDetailBackReturns() throws InterruptedException {
        // Loads the movie catalogue through the activity's own refresh so the categories and items
        // below exist.
        load("movie");
        CategoryListActivity a = start("movie", "demo123").get();
        ListView list = list(a);
        assertEquals(Arrays.asList("Action", "Drama"), rows(list));
        // Choosing a movie category starts no activity; instead the same list is swapped to that
        // category's items and the title shows the category.
        choose(list, 1);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The second name contains quote characters, so this checks that such names come through
        // storage and display unchanged.
        assertEquals(Arrays.asList("Quiet Harbour", "Letters \"Home\""), rows(list));
        assertEquals("Drama", ((TextView) a.findViewById(R.id.txt_category_title)).getText().toString());
        choose(list, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieSeriesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Quiet Harbour", ((VodModel) next.getParcelableExtra("media_model")).getName());
        assertEquals(1, ((ConnectionInfoModel) next.getParcelableExtra("connectionInfoModel")).getUid());
        // Back from the items returns to the categories and keeps the screen; Back again leaves it.
        back(a);
        assertFalse(a.isFinishing());
        assertEquals(Arrays.asList("Action", "Drama"), rows(list));
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void staleMovieDateRefreshesWithDialogAndStamps() throws InterruptedException {
        prefs.setMovieAutoUpdate(true);
        prefs.setMovieUpdateDate(STALE);
        CategoryListActivity a = start("movie", "demo123").get();
        // The refresh is delayed, so directly after start no dialog exists yet.
        assertNull(a.loadingDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Dialog dialog = a.loadingDialog;
        assertNotNull(dialog);
        assertEquals("Please wait Refreshing Movie...", ((TextView) dialog.findViewById(R.id.txt_loading)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.lav_loading));
        // The date is stamped only after the refresh finishes, so it is still STALE while the
        // dialog shows.
        assertEquals(STALE, prefs.getMovieUpdateDate());
        waitFor(() -> today().equals(prefs.getMovieUpdateDate()) && !dialog.isShowing());
        // Action holds two items once the movie refresh has written the catalogue.
        assertEquals(2, DatabaseHelper.getInstance(a).getCategoryItems(1, "movie", "Action").size());
    }

    @Test
    public void refreshRunsOnlyForItsTypeWhenOnAndStale() throws InterruptedException {
        // flag off, or flag on with today's date: no refresh
        prefs.setMovieAutoUpdate(false);
        // Movie's flag is off while its date is stale, so the movie screen must not refresh. Live
        // is on and stale too, yet a screen only refreshes its own type.
        prefs.setMovieUpdateDate(STALE);
        prefs.setLiveAutoUpdate(true);
        prefs.setLiveUpdateDate(STALE);
        CategoryListActivity a = start("movie", "demo123").get();
        prefs.setSeriesAutoUpdate(true);
        // The series flag is on, but the date is already today, so no refresh runs either.
        prefs.setSeriesUpdateDate(today());
        CategoryListActivity b = start("series", "demo123").get();
        // 1500 ms is past the one-second delay, so a refresh would have started by now if either
        // screen had scheduled one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(a.loadingDialog);
        assertNull(b.loadingDialog);
        assertEquals(STALE, prefs.getMovieUpdateDate());
        assertEquals(STALE, prefs.getLiveUpdateDate());
        // Nothing was refreshed for movies, so no movie categories are stored.
        assertTrue(DatabaseHelper.getInstance(a).getCategories(1, "movie").isEmpty());
        // series goes through its own task; epg stamps only the epg date
        prefs.setSeriesUpdateDate(STALE);
        refresh("series", prefs::getSeriesUpdateDate);
        assertEquals(Arrays.asList("Comedy", "Documentary"), DatabaseHelper.getInstance(a).getCategories(1, "series"));
        // Live's flag goes off so that the epg refresh below shows epg uses its own flag and date
        // rather than live's.
        prefs.setLiveAutoUpdate(false);
        prefs.setEpgAutoUpdate(true);
        refresh("epg", prefs::getEpgUpdateDate);
        assertEquals(STALE, prefs.getLiveUpdateDate());
        // Four epg categories, the same count the live screen lists in
        // liveAndEpgCategoriesOpenLiveTv.
        assertEquals(4, DatabaseHelper.getInstance(a).getCategories(1, "epg").size());
    }

    @Test
    public void failedRefreshClosesDialogWithoutStamping() throws InterruptedException {
        prefs.setMovieAutoUpdate(true);
        prefs.setMovieUpdateDate(STALE);
        // A wrong password makes the movie refresh fail, yet the dialog must still close and the
        // date must stay STALE.
        CategoryListActivity a = start("movie", "wrong").get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Dialog dialog = a.loadingDialog;
        waitFor(() -> !dialog.isShowing());
        prefs.setMovieAutoUpdate(false);
        prefs.setLiveAutoUpdate(true);
        prefs.setLiveUpdateDate(STALE);
        // Stopping the stub makes the live refresh fail a second way, with no provider to reach at
        // all.
        stub.stop();
        CategoryListActivity b = start("live", "demo123").get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Please wait Refreshing Channel ...", ((TextView) b.loadingDialog.findViewById(R.id.txt_loading)).getText().toString());
        waitFor(() -> !b.loadingDialog.isShowing());
        assertEquals(STALE, prefs.getMovieUpdateDate());
        assertEquals(STALE, prefs.getLiveUpdateDate());
        // A running stub is put back so tearDown has one to stop.
        stub = StubProvider.start(0, Paths.get("stubs/data"));
    }

    @Test
    public void archivePendingOpensArchiveOnce() throws InterruptedException {
        load("movie");
        // Marks one loaded movie as archived directly in the table, so the archive screen has
        // exactly one row to list.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE vod SET archive=1 WHERE name=?", new Object[]{"Night Heist"});
        // With the pending flag set, starting the screen opens ArchiveActivity as well.
        prefs.setMovieArchivePending(true);
        ActivityController<CategoryListActivity> c = start("movie", "demo123");
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ArchiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("movie", next.getStringExtra("req_tag"));
        // Opening the archive clears the flag, which is why the pause and resume below start
        // nothing.
        assertFalse(prefs.isMovieArchivePending());
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertEquals(Arrays.asList("Action", "Drama"), rows(list(c.get())));

        // Builds the archive screen from the intent the category screen sent, so its req_tag
        // decides which type is listed.
        ArchiveActivity archive = Robolectric.buildActivity(ArchiveActivity.class, next).setup().get();
        ListView items = archive.findViewById(R.id.list_archive);
        assertEquals(Arrays.asList("Night Heist"), rows(items));
        // live and epg share the live flag; no archived channels shows the empty text
        prefs.setLiveArchivePending(true);
        // req_tag carries "epg", not "live", so the archive screen receives the starting screen's
        // own media type.
        next = shadowOf(start("epg", "demo123").get()).getNextStartedActivity();
        assertEquals("epg", next.getStringExtra("req_tag"));
        archive = Robolectric.buildActivity(ArchiveActivity.class, next).setup().get();
        assertEquals(0, ((ListView) archive.findViewById(R.id.list_archive)).getAdapter().getCount());
        assertEquals(View.VISIBLE, archive.findViewById(R.id.txt_archive_empty).getVisibility());
    }
}
