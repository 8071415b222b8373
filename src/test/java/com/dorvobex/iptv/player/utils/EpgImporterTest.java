package com.dorvobex.iptv.player.utils;

import static com.dorvobex.iptv.player.activities.FetchDataTest.connection;
import static com.dorvobex.iptv.player.activities.FetchDataTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dorvobex.iptv.player.activities.CategoryListActivity;
import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.EPGModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubhost.StubProvider;

/** The guide import as the screens start it. */
@RunWith(RobolectricTestRunner.class)
public class EpgImporterTest {
    private StubProvider stub;
    private Application app;
    private DatabaseHelper db;
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        stub = StubProvider.start(0, Paths.get("stubs/data"));
        app = RuntimeEnvironment.getApplication();
        db = DatabaseHelper.getInstance(app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("status") + "/" + intent.getStringExtra("from"));
            }
        }, new IntentFilter("EPGSERVICE"));
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void awaitEnd(int broadcasts) {
        waitFor(() -> statuses.size() >= broadcasts);
        assertFalse(EpgImporter.importRunning);
    }

    @Test
    public void importStoresProgrammesInPlaceOfTheOldGuide() {
        db.replaceEpg(Collections.singletonList(new EPGModel()));
        ConnectionInfoModel c = connection("portal", stub.baseUrl());
        c.setUsername("alice");
        c.setPassword("wonder land&1");
        CategoryListActivity screen = Robolectric.buildActivity(CategoryListActivity.class).get();

        EpgImporter.importEpg(c, screen);
        assertTrue(EpgImporter.importRunning);
        awaitEnd(2);

        assertEquals("[running/CategoryListActivity, completed/CategoryListActivity]", statuses.toString());
        List<EPGModel> guide = db.getAllEpg();
        assertEquals(16, guide.size());
        EPGModel world = null;
        for (EPGModel p : guide) if ("World Report".equals(p.getProgramme_title())) world = p;
        assertEquals("news24.stub", world.getEpg_channel_id());
        assertEquals("International news.", world.getProgramme_desc());
        assertEquals(0, world.getStart_time() % 3600000);
        assertEquals(2 * 3600000, world.getEnd_time() - world.getStart_time());
        assertTrue(Math.abs(world.getStart_time() - System.currentTimeMillis()) < 3600000);
        assertEquals("Unsolved <Files>", titleOf(guide, "mystery.stub"));
    }

    private static String titleOf(List<EPGModel> guide, String channel) {
        for (EPGModel p : guide) if (channel.equals(p.getEpg_channel_id())) return p.getProgramme_title();
        return null;
    }

    @Test
    public void completedStartImportRelaunchesLiveTv() {
        ConnectionInfoModel c = connection("portal", stub.baseUrl());
        LiveChannelModel channel = new LiveChannelModel();
        channel.setConnection_id(c.getUid());
        channel.setName("Stub News 24");
        channel.setStream_type("live");
        channel.setStream_id("1001");
        channel.setCategory_name("News");
        channel.setEpg_channel_id("news24.stub");
        db.insertLiveChannel(channel);
        Intent intent = new Intent(app, LiveTVActivity.class).putExtra("connectionInfoModel", c).putExtra("media_type", "live");
        LiveTVActivity live = Robolectric.buildActivity(LiveTVActivity.class, intent).setup().get();

        EpgImporter.startImport(c, live);
        awaitEnd(2);
        assertEquals("completed/Livetvact", statuses.get(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertTrue(live.isFinishing());
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveTVActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("live", next.getStringExtra("media_type"));
        assertEquals(4, db.getLiveChannels(c.getUid(), "live", "News").get(0).getEpg_list().size());
    }

    @Test
    public void brokenGuideBroadcastsFailedAndKeepsStoredGuide() {
        EPGModel kept = new EPGModel();
        kept.setProgramme_title("Kept");
        db.replaceEpg(Collections.singletonList(kept));
        ConnectionInfoModel c = connection("portal", stub.baseUrl());
        c.setEpg_url(stub.baseUrl() + "/missing.xml");
        EpgImporter.importEpg(c, app);
        awaitEnd(2);
        c.setEpg_url(stub.baseUrl() + "/playlist.m3u");
        EpgImporter.importEpg(c, app);
        awaitEnd(4);
        c.setEpg_url(null);
        c.setPassword("wrong");
        EpgImporter.importEpg(c, app);
        awaitEnd(6);

        assertEquals("failed", statuses.get(1).split("/")[0]);
        assertEquals("failed", statuses.get(3).split("/")[0]);
        assertEquals("failed", statuses.get(5).split("/")[0]);
        assertEquals(1, db.getAllEpg().size());
        assertEquals("Kept", db.getAllEpg().get(0).getProgramme_title());
    }
}
