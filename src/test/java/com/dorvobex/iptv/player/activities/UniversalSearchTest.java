/*
 * Seeds the database, then drives UniversalSearchHistoryLiveActivity in its three media_type
 * modes: universal_search, universal_favourite and universal_history. Connection 1 gets two live
 * channels, two movies and one series, and connection 2 gets one live channel with a matching
 * name. Tab titles are read from each tab's custom view, and pages from pagerAdapter fragments.
 * await advances the main looper until the loader's progress bar hides. The tests cover the tabs
 * built per result type, the no-data text, the restart on an emptied query, the Clear pages, the
 * screens opened on click and D-pad focus moves.
 */
package com.dorvobex.iptv.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.HistoryModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.fc.assistechomega.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Search, favourites and history split into live, movie and series tabs. */
@RunWith(RobolectricTestRunner.class)
public class UniversalSearchTest {
    private DatabaseHelper db;

    @Before
    public void seed() {
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // "Sports Other" belongs to connection 2 and must never appear in a search made from
        // connection 1.
        live(1, "11", "Sports One", "Sports");
        live(1, "12", "News 24", "News");
        live(2, "13", "Sports Other", "Sports");
        VodModel vod = new VodModel();
        vod.setName("Sports Movie");
        vod.setStream_id("21");
        // The same model is inserted twice with a new name and stream id, which gives the two
        // movies "Sports Movie" (21) and "Drama" (22).
        db.insertVod(vod, 1);
        vod.setName("Drama");
        vod.setStream_id("22");
        db.insertVod(vod, 1);
        SeriesModel series = new SeriesModel();
        series.setConnection_id(1);
        series.setName("Sports Stories");
        series.setSeries_id("31");
        db.insertSeries(series);
    }

    private void live(long connection, String id, String name, String group) {
        LiveChannelModel m = new LiveChannelModel();
        m.setConnection_id(connection);
        m.setStream_id(id);
        m.setName(name);
        m.setCategory_name(group);
        m.setStream_type("live");
        db.insertLiveChannel(m);
    }

    /**
     * The intent carries only a connection with uid 1 and the screen's mode.
     */
    private static Intent intent(String mediaType) {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setUid(1);
        return new Intent(RuntimeEnvironment.getApplication(), UniversalSearchHistoryLiveActivity.class)
                .putExtra("connectionInfoModel", c).putExtra("media_type", mediaType);
    }

    private static UniversalSearchHistoryLiveActivity start(Intent intent) {
        UniversalSearchHistoryLiveActivity a = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class, intent).setup().get();
        await(a);
        return a;
    }

    /** Lets the search delay pass and waits for the loader task to finish. */
    private static void await(UniversalSearchHistoryLiveActivity a) {
        // Each round moves the looper clock 1 s ahead, which lets the search delay pass. Rounds
        // repeat while the progress bar is visible, for at most 5 s of wall time. pause always
        // returns true, so it only adds a 20 ms sleep before the next check. The final 100 ms idle
        // runs work posted when the loader finished.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        } while (a.progressBar.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end && pause());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
        return true;
    }

    private static void search(UniversalSearchHistoryLiveActivity a, String text) {
        a.headerView.searchEditText.setText(text);
        await(a);
    }

    private static String tabs(UniversalSearchHistoryLiveActivity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.tabLayout.getTabCount(); i++) {
            // Titles are joined with a trailing ';', for example "Live TV;Movies;Series;".
            s.append(((TextView) a.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText()).append(';');
        }
        return s.toString();
    }

    private static RecyclerView page(UniversalSearchHistoryLiveActivity a, int position) {
        // Switching without smooth scroll, then idling, lets the fragment build its view before
        // the RecyclerView is returned.
        a.viewPager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (RecyclerView) a.pagerAdapter.getItem(position).getView();
    }

    private static String firstName(RecyclerView list) {
        // Reads the first laid-out row of the list.
        return ((TextView) list.getChildAt(0).findViewById(R.id.text_search_name)).getText().toString();
    }

    @Test
    public void searchShowsOneTabPerTypeFound() {
        UniversalSearchHistoryLiveActivity a = start(intent("universal_search"));
        // The tabs stay hidden until a query has results.
        assertEquals(View.GONE, a.tabLayout.getVisibility());
        search(a, "sport");
        // The lowercase query "sport" matches "Sports…" names in all three types.
        assertEquals("Live TV;Movies;Series;", tabs(a));
        assertEquals(View.GONE, a.noDataText.getVisibility());
        // Only the connection's own channel.
        assertEquals(1, page(a, 0).getAdapter().getItemCount());
        assertEquals("Sports Stories", firstName(page(a, 2)));
        // A narrower search builds new pages, and keys reach the page now shown.
        search(a, "dram");
        assertEquals("Movies;", tabs(a));
        assertEquals("Drama", firstName(page(a, 0)));
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
    }

    @Test
    public void noMatchShowsNoDataTextAndEmptyQueryRestartsSearch() {
        UniversalSearchHistoryLiveActivity a = start(intent("universal_search"));
        // Wildcards match only themselves.
        search(a, "%");
        // With no match, the no-data text replaces the tabs.
        assertEquals(View.VISIBLE, a.noDataText.getVisibility());
        assertEquals(View.GONE, a.tabLayout.getVisibility());
        // Clearing a two-letter query with two backspaces restarts the screen once.
        a.headerView.searchEditText.setText("%%");
        a.headerView.searchEditText.getText().delete(1, 2);
        a.headerView.searchEditText.getText().delete(0, 1);
        await(a);
        // The restart is a new search screen, and the current one finishes.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UniversalSearchHistoryLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("universal_search", next.getStringExtra("media_type"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void favouritesAndHistoryShowTheirItemsAndClearEmptiesOnlyTheirList() {
        // One favourite each for live (11) and movie (21), and one series (31) in history.
        db.setLiveFavorite(1, "11", true);
        db.setMovieFavorite(1, "21", true);
        HistoryModel h = new HistoryModel();
        h.setStream_id("31");
        h.setStream_type("series");
        h.setTimedate("100");
        db.addHistory(1, h);

        UniversalSearchHistoryLiveActivity a = start(intent("universal_favourite"));
        assertEquals("Favourites", a.headerView.titleText.getText().toString());
        // The Clear page always comes last, after one tab per type present.
        assertEquals("Live TV;Movies;Clear;", tabs(a));
        a.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        a.pagerAdapter.getItem(2).getView().findViewById(R.id.btn_clear).performClick();
        // Clearing empties the favourites and restarts the screen.
        assertTrue(db.getUniversalFavourites(1).isEmpty());
        assertTrue(a.isFinishing());
        // The restarted screen shows the emptied list: only the Clear page.
        assertEquals("Clear;", tabs(start(shadowOf(a).getNextStartedActivity())));

        a = start(intent("universal_history"));
        // The history still holds its series after the favourites were cleared.
        assertEquals("Series;Clear;", tabs(a));
        a.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        a.pagerAdapter.getItem(1).getView().findViewById(R.id.btn_clear).performClick();
        assertTrue(db.getUniversalHistory(1).isEmpty());
    }

    @Test
    public void choosingAResultOpensItsScreen() {
        UniversalSearchHistoryLiveActivity a = start(intent("universal_search"));
        search(a, "sport");
        // The series page first, so the live page is built again on the way back.
        page(a, 2).getChildAt(0).performClick();
        // A series result opens the detail screen with the model and the connection.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("31", ((SeriesModel) detail.getParcelableExtra("media_model")).getSeries_id());
        assertEquals(1, ((ConnectionInfoModel) detail.getParcelableExtra("connectionInfoModel")).getUid());

        page(a, 0).getChildAt(0).performClick();
        // A live result opens LiveTVActivity with the channel's group and the channel itself.
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveTVActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("live", live.getStringExtra("media_type"));
        assertEquals("Sports", live.getStringExtra("currentlySelectedGroupName"));
        LiveChannelWithEpgModel channel = live.getParcelableExtra("currentPlayingChannel");
        assertEquals("11", channel.getLiveTVModel().getStream_id());
        assertEquals(1, ((ConnectionInfoModel) live.getParcelableExtra("connectionInfoModel")).getUid());
    }

    @Test
    public void downEntersTheResultsAndBackReturnsToTheSearchBox() {
        UniversalSearchHistoryLiveActivity a = start(intent("universal_search"));
        search(a, "sport");
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(a.headerView.searchEditText.hasFocus());
        // Down from the search box is consumed and moves focus into the result list.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down));
        // Robolectric's getCurrentFocus returns what the test sets: the window's focus.
        shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
        assertEquals(R.id.ll_live_channel_item, a.getCurrentFocus().getId());
        // Inside the list the page leaves the key to the default handling.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down));
        // Back from inside the list only returns focus to the search box; the second back, from
        // the box, finishes the screen.
        a.onBackPressed();
        assertTrue(a.headerView.searchEditText.hasFocus());
        assertFalse(a.isFinishing());
        shadowOf(a).setCurrentFocus(a.headerView.searchEditText);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
