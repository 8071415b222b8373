/*
 * Wraps one private SharedPreferences file with a typed getter and setter for each setting; the
 * private helpers supply the default values. The remote configuration is stored as Gson JSON and
 * falls back to a copy bundled with the app. Writes use apply, so a read right after a set returns
 * the new value while the disk write finishes in the background.
 */
package com.dorvobex.iptv.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.fc.assistechomega.R;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * The app's stored settings and state, kept in one SharedPreferences file. Flags default to off
 * (the four auto-update flags to on), dates to "" (never), totals to 0.
 */
public class PrefManager {
    private static final String REMOTE_CONFIG = "remote_config";
    private final Context context;
    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        // Holding the application context keeps the activity that created this object from being
        // retained.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    private String getString(String key, String def) { return prefs.getString(key, def); }
    private void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
    /**
     * A missing boolean reads as false and a missing long as 0; getters that need another default
     * call prefs directly.
     */
    private boolean getBoolean(String key) { return prefs.getBoolean(key, false); }
    private void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    private long getLong(String key) { return prefs.getLong(key, 0); }
    private void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }

    /**
     * The remote configuration stored by the last fetch of it, or else the one shipped with the app
     * in res/raw/remote_config.json.
     */
    public RemoteConfigModel getRemoteConfig() {
        // Each call parses a fresh object, so edits to the result take effect only after
        // setRemoteConfig stores it again.
        String stored = getString(REMOTE_CONFIG, null);
        // A stored value always wins over the bundled file. Only the bundled read below is inside
        // the try, so stored JSON that Gson cannot read throws from here.
        if (stored != null) return new Gson().fromJson(stored, RemoteConfigModel.class);
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.remote_config), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, RemoteConfigModel.class);
        } catch (Exception e) {
            // A missing or unreadable bundled file gives null, so callers must handle a null
            // config.
            return null;
        }
    }

    public void setRemoteConfig(RemoteConfigModel config) { putString(REMOTE_CONFIG, new Gson().toJson(config)); }

    // A download's date is the one the daily auto-update compares with today.
    public void setLastLiveSyncDate(String date) { setLiveUpdateDate(date); }
    public void setLastVodSyncDate(String date) { setMovieUpdateDate(date); }
    public void setLastSeriesSyncDate(String date) { setSeriesUpdateDate(date); }

    /**
     * The auto-update flags pass true as their default, so updates run until the user switches
     * them off.
     */
    public boolean isLiveAutoUpdate() { return prefs.getBoolean("live_auto_update", true); }
    public void setLiveAutoUpdate(boolean on) { putBoolean("live_auto_update", on); }
    public boolean isMovieAutoUpdate() { return prefs.getBoolean("movie_auto_update", true); }
    public void setMovieAutoUpdate(boolean on) { putBoolean("movie_auto_update", on); }
    public boolean isSeriesAutoUpdate() { return prefs.getBoolean("series_auto_update", true); }
    public void setSeriesAutoUpdate(boolean on) { putBoolean("series_auto_update", on); }
    public boolean isEpgAutoUpdate() { return prefs.getBoolean("epg_auto_update", true); }
    public void setEpgAutoUpdate(boolean on) { putBoolean("epg_auto_update", on); }

    /**
     * An empty date means the data was never updated; the text is stored in whatever format the
     * caller writes.
     */
    public String getLiveUpdateDate() { return getString("live_update_date", ""); }
    public void setLiveUpdateDate(String date) { putString("live_update_date", date); }
    public String getMovieUpdateDate() { return getString("movie_update_date", ""); }
    public void setMovieUpdateDate(String date) { putString("movie_update_date", date); }
    public String getSeriesUpdateDate() { return getString("series_update_date", ""); }
    public void setSeriesUpdateDate(String date) { putString("series_update_date", date); }
    public String getEpgUpdateDate() { return getString("epg_update_date", ""); }
    public void setEpgUpdateDate(String date) { putString("epg_update_date", date); }

    /**
     * Archive-pending flags start false until a caller sets them.
     */
    public boolean isLiveArchivePending() { return getBoolean("live_archive_pending"); }
    public void setLiveArchivePending(boolean pending) { putBoolean("live_archive_pending", pending); }
    public boolean isMovieArchivePending() { return getBoolean("movie_archive_pending"); }
    public void setMovieArchivePending(boolean pending) { putBoolean("movie_archive_pending", pending); }
    public boolean isSeriesArchivePending() { return getBoolean("series_archive_pending"); }
    public void setSeriesArchivePending(boolean pending) { putBoolean("series_archive_pending", pending); }

    /** Where recordings are written; the app's own files folder until one is chosen. */
    public String getRecordingPath() { return getString("recording_path", context.getFilesDir().getPath()); }

    /**
     * Replaces the whole stored set at once.
     */
    public void setCachedSet(Set<String> set) { prefs.edit().putStringSet("cached_set", set).apply(); }

    /** The live player's settings as stored by the settings screen ("" when none). */
    public String getPlayerSettings() { return getString("player_settings", ""); }

    /**
     * In the live tests, P2P playback also needs the remote config's isp2penabled flag, so this
     * local setting alone does not turn it on.
     */
    public boolean isP2pEnabled() { return getBoolean("p2p_enabled"); }
    public void setP2pEnabled(boolean on) { putBoolean("p2p_enabled", on); }
    /** Constants.VLC_PLAYER or Constants.EXO_PLAYER. */
    public String getLivePlayerType() { return getString("live_player_type", Constants.VLC_PLAYER); }
    /**
     * Any string is stored; getLivePlayerType falls back to VLC only when nothing is stored, not
     * when the value is unknown.
     */
    public void setLivePlayerType(String type) { putString("live_player_type", type); }
    public boolean isGroupSortEnabled() { return getBoolean("group_sort"); }
    public void setGroupSortEnabled(boolean on) { putBoolean("group_sort", on); }

    /**
     * Holds the day the missing-guide dialog last appeared. The live tests expect that dialog at
     * most once a day, and again once this holds an earlier day.
     */
    public String getEpgNotFoundDate() { return getString("epg_not_found_date", ""); }
    public void setEpgNotFoundDate(String date) { putString("epg_not_found_date", date); }
    public boolean isEpgDialogShown() { return getBoolean("epg_dialog_shown"); }
    public void setEpgDialogShown(boolean shown) { putBoolean("epg_dialog_shown", shown); }

    /**
     * These are running byte totals that each traffic report adds to; in the P2P tests, upload
     * reports of 500 and 12 bytes leave 512.
     */
    public long getP2pDownloadTotal() { return getLong("p2p_download_total"); }
    public void setP2pDownloadTotal(long bytes) { putLong("p2p_download_total", bytes); }
    public long getHttpDownloadTotal() { return getLong("http_download_total"); }
    public void setHttpDownloadTotal(long bytes) { putLong("http_download_total", bytes); }
    public long getP2pUploadTotal() { return getLong("p2p_upload_total"); }
    public void setP2pUploadTotal(long bytes) { putLong("p2p_upload_total", bytes); }
}
