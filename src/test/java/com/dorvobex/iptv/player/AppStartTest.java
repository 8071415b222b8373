/*
 * Starts each main screen under Robolectric and checks that it comes up without crashing. Each
 * screen gets a fresh intent carrying a connection, an optional media type and an empty movie
 * model. The dashboard must also not finish itself on start.
 */
package com.dorvobex.iptv.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;


import com.dorvobex.iptv.player.activities.CategoryListActivity;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.activities.MovieSeriesDetailActivity;
import com.dorvobex.iptv.player.activities.UniversalSearchHistoryLiveActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.VodModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each screen starts from an intent with its extras. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Every screen gets the same minimal portal connection, with uid 1.
     */
    private static ConnectionInfoModel connection() {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setUid(1);
        c.setFriendly_name("Test");
        c.setType("portal");
        c.setDomain_url("http://127.0.0.1:9");
        c.setUsername("demo");
        c.setPassword("demo123");
        return c;
    }

    private static <T extends Activity> T start(Class<T> type, String mediaType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("connectionInfoModel", connection());
        if (mediaType != null) intent.putExtra("media_type", mediaType);
        // Added to every intent, so a screen that reads media_model gets a blank model instead of
        // null.
        intent.putExtra("media_model", new VodModel());
        // setup drives the activity through create, start and resume before returning it, so an
        // exception in any of those callbacks fails the test.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void everyScreenStarts() {
        assertNotNull(start(FetchDataActivity.class, null));
        // A dashboard that closes itself on start with a valid connection fails here, not only one
        // that throws.
        assertFalse(start(DashBoardActivity.class, null).isFinishing());
        assertNotNull(start(CategoryListActivity.class, "live"));
        assertNotNull(start(LiveTVActivity.class, "live"));
        assertNotNull(start(MovieSeriesDetailActivity.class, null));
        assertNotNull(start(UniversalSearchHistoryLiveActivity.class, "universal_favourite"));
    }
}
