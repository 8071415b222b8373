/*
 * Keeps each connection's catalogue in three tables that share common columns. Rows are written
 * through values() plus the columns of each table, and read back through query(), which picks the
 * row reader from the table name. Callers name media by type strings, which tableOf and tablesOf
 * map to tables: "movie", "series", and anything else is live. Live results go through withEpg,
 * one guide query per channel. Bulk replacements run in transactions, so a failure keeps the old
 * rows. getWritableDatabase returns the helper's cached database, so nested calls share one
 * transaction.
 */
package com.dorvobex.iptv.player.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.CatalogueModel;
import com.dorvobex.iptv.player.models.EPGModel;
import com.dorvobex.iptv.player.models.HistoryModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.RecordingScheduleModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: the catalogue of each connection (live channels, movies, series),
 * the TV guide, history, schedules and sync times. One instance per process.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * query() tests against LIVE and VOD to choose the reader, so any other table it is given is
     * read as series.
     */
    private static final String LIVE = "live_channels", VOD = "vod", SERIES = "series";
    /**
     * Shared helper; getInstance rebuilds it when the caller's application context is not the one
     * it holds.
     */
    private static DatabaseHelper instance;
    private final Context appContext;

    private DatabaseHelper(Context context) {
        // File iptv.db at schema version 1; SQLiteOpenHelper calls onCreate below the first time
        // the file is opened.
        super(context, "iptv.db", null, 1);
        appContext = context;
    }

    /**
     * Synchronized so two threads cannot each build a helper. Contexts are compared by identity,
     * and only the application context is kept, not an activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns the three catalogue tables share, matching values() and readCommon. The text
        // ends in a comma and space so that each CREATE TABLE appends its own columns. Flags
        // default to 0, meaning off.
        String item = "id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, num INTEGER, name TEXT, stream_icon TEXT, "
                + "category_id TEXT, category_name TEXT, default_category_index INTEGER, favourite INTEGER DEFAULT 0, "
                + "parental_control INTEGER DEFAULT 0, archive INTEGER DEFAULT 0, ";
        db.execSQL("CREATE TABLE " + LIVE + " (" + item + "stream_type TEXT, stream_id TEXT, epg_channel_id TEXT, added TEXT, "
                + "custom_sid TEXT, tv_archive TEXT, direct_source TEXT, tv_archive_duration TEXT, user_agent TEXT, "
                + "channelarchive INTEGER DEFAULT 0, default_play INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + VOD + " (" + item + "stream_type TEXT, stream_id TEXT, rating INTEGER, rating_5based INTEGER, "
                + "added TEXT, custom_sid TEXT, container_extension TEXT, direct_source TEXT)");
        db.execSQL("CREATE TABLE " + SERIES + " (" + item + "series_id TEXT, plot TEXT, cast TEXT, director TEXT, genre TEXT, "
                + "rating INTEGER, rating_5based INTEGER, releaseDate TEXT, last_modified TEXT, youtube_trailer TEXT, "
                + "episode_run_time TEXT, backdrop_path TEXT)");
        db.execSQL("CREATE TABLE epg (id INTEGER PRIMARY KEY AUTOINCREMENT, epg_channel_id TEXT, start_time INTEGER, end_time INTEGER, "
                + "programme_title TEXT, programme_desc TEXT)");
        // Rows are only added, so a stream played again gets another row; getUniversalHistory
        // merges them.
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, stream_id TEXT, stream_type TEXT, timedate TEXT)");
        db.execSQL("CREATE TABLE recording_schedule (uid INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, channel_name TEXT, url TEXT, "
                + "start_time INTEGER, end_time INTEGER)");
        db.execSQL("CREATE TABLE scheduled_channels (ids INTEGER PRIMARY KEY AUTOINCREMENT, connection_id INTEGER, name TEXT, stream_id TEXT, "
                + "stream_type TEXT, category_name TEXT, start_time INTEGER, channelstatus TEXT)");
        // xstream_user_info and sync_time are keyed by connection_id, so each connection has at
        // most one row, which INSERT OR REPLACE and INSERT OR IGNORE below rely on.
        db.execSQL("CREATE TABLE xstream_user_info (connection_id INTEGER PRIMARY KEY, timezone TEXT)");
        db.execSQL("CREATE TABLE sync_time (connection_id INTEGER PRIMARY KEY, live INTEGER, vod INTEGER, series INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- rows to models

    private static String str(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an absent column, so a reader
        // used on the wrong table fails instead of reading the wrong column.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static long num(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    /**
     * Flags come back true only for a stored 1; any other value reads as false.
     */
    private static void readCommon(Cursor c, CatalogueModel m) {
        m.setConnection_id(num(c, "connection_id"));
        m.setNum(num(c, "num"));
        m.setName(str(c, "name"));
        m.setStream_icon(str(c, "stream_icon"));
        m.setCategory_id(str(c, "category_id"));
        m.setCategory_name(str(c, "category_name"));
        m.setDefault_category_index((int) num(c, "default_category_index"));
        m.setFavourite(num(c, "favourite") == 1);
        m.setParental_control(num(c, "parental_control") == 1);
        m.setArchive(num(c, "archive") == 1);
    }

    /** The columns every catalogue table has, from the model. */
    private static ContentValues values(CatalogueModel m) {
        ContentValues v = new ContentValues();
        v.put("connection_id", m.getConnection_id());
        v.put("num", m.getNum());
        v.put("name", m.getName());
        v.put("stream_icon", m.getStream_icon());
        v.put("category_id", m.getCategory_id());
        v.put("category_name", m.getCategory_name());
        v.put("default_category_index", m.getDefault_category_index());
        // Booleans are bound as 1 or 0, which readCommon turns back into true or false.
        v.put("favourite", m.isFavourite());
        v.put("parental_control", m.isParental_control());
        v.put("archive", m.isArchive());
        return v;
    }

    private static LiveChannelModel readLive(Cursor c) {
        LiveChannelModel m = new LiveChannelModel();
        readCommon(c, m);
        m.setStream_type(str(c, "stream_type"));
        m.setStream_id(str(c, "stream_id"));
        m.setEpg_channel_id(str(c, "epg_channel_id"));
        m.setAdded(str(c, "added"));
        m.setCustom_sid(str(c, "custom_sid"));
        m.setTv_archive(str(c, "tv_archive"));
        m.setDirect_source(str(c, "direct_source"));
        m.setTv_archive_duration(str(c, "tv_archive_duration"));
        m.setUser_agent(str(c, "user_agent"));
        m.setChannelarchive(num(c, "channelarchive") == 1);
        return m;
    }

    private static VodModel readVod(Cursor c) {
        VodModel m = new VodModel();
        readCommon(c, m);
        m.setStream_type(str(c, "stream_type"));
        m.setStream_id(str(c, "stream_id"));
        m.setRating((int) num(c, "rating"));
        m.setRating_5based((int) num(c, "rating_5based"));
        m.setAdded(str(c, "added"));
        m.setCustom_sid(str(c, "custom_sid"));
        m.setContainer_extension(str(c, "container_extension"));
        m.setDirect_source(str(c, "direct_source"));
        return m;
    }

    private static SeriesModel readSeries(Cursor c) {
        SeriesModel m = new SeriesModel();
        readCommon(c, m);
        m.setSeries_id(str(c, "series_id"));
        m.setPlot(str(c, "plot"));
        m.setCast(str(c, "cast"));
        m.setDirector(str(c, "director"));
        m.setGenre(str(c, "genre"));
        m.setRating((int) num(c, "rating"));
        m.setRating_5based((int) num(c, "rating_5based"));
        m.setReleaseDate(str(c, "releaseDate"));
        m.setLast_modified(str(c, "last_modified"));
        m.setYoutube_trailer(str(c, "youtube_trailer"));
        m.setEpisode_run_time(str(c, "episode_run_time"));
        m.setBackdrop_path(str(c, "backdrop_path"));
        return m;
    }

    private static EPGModel readEpg(Cursor c) {
        EPGModel m = new EPGModel();
        m.setEpg_channel_id(str(c, "epg_channel_id"));
        m.setStart_time(num(c, "start_time"));
        m.setEnd_time(num(c, "end_time"));
        m.setProgramme_title(str(c, "programme_title"));
        m.setProgramme_desc(str(c, "programme_desc"));
        return m;
    }

    /** Runs a query on one of the catalogue tables and reads each row as that table's model. */
    private List<BaseModel> query(String table, String where, String orderBy, String... args) {
        List<BaseModel> list = new ArrayList<>();
        // try-with-resources closes the cursor even when a reader throws. A null orderBy leaves
        // rows in the database's own order.
        try (Cursor c = getReadableDatabase().query(table, null, where, args, null, null, orderBy)) {
            while (c.moveToNext()) {
                list.add(table.equals(LIVE) ? readLive(c) : table.equals(VOD) ? readVod(c) : readSeries(c));
            }
        }
        return list;
    }

    private static String tableOf(String mediaType) {
        // "movie" maps to vod and "series" to series; "live", "epg" or any other string maps to
        // live_channels.
        return mediaType.equals("movie") ? VOD : mediaType.equals("series") ? SERIES : LIVE;
    }

    /** The tables a type filter covers: "" for all, else live / epg / movie / series. */
    private static String[] tablesOf(String type) {
        // A null or empty filter covers all three tables, always in the order live, movie, series.
        return type == null || type.isEmpty() ? new String[]{LIVE, VOD, SERIES} : new String[]{tableOf(type)};
    }

    private List<BaseModel> flagged(long connectionId, String type, String flag) {
        List<BaseModel> list = new ArrayList<>();
        for (String table : tablesOf(type)) {
            // The flag is a column name spliced into the SQL. Rows are ordered by name within each
            // table, and the tables are appended one after another, so the list is not sorted as a
            // whole.
            list.addAll(query(table, "connection_id=? AND " + flag + "=1", "name", String.valueOf(connectionId)));
        }
        return list;
    }

    /** Wraps a live channel with its programmes from the guide. */
    private LiveChannelWithEpgModel withEpg(LiveChannelModel channel) {
        LiveChannelWithEpgModel model = new LiveChannelWithEpgModel();
        model.setLiveTVModel(channel);
        List<EPGModel> programmes = new ArrayList<>();
        // Programmes are matched on the channel's epg_channel_id and ordered by start time, so an
        // unmatched channel gets an empty list.
        try (Cursor c = getReadableDatabase().query("epg", null, "epg_channel_id=?",
                new String[]{String.valueOf(channel.getEpg_channel_id())}, null, null, "start_time")) {
            while (c.moveToNext()) programmes.add(readEpg(c));
        }
        model.setEpg_list(programmes);
        return model;
    }

    private List<BaseModel> wrapLive(List<BaseModel> list) {
        List<BaseModel> out = new ArrayList<>();
        // Only live channels are wrapped; movies and series pass through unchanged, and the order
        // of the list is kept.
        for (BaseModel model : list) out.add(model instanceof LiveChannelModel ? withEpg((LiveChannelModel) model) : model);
        return out;
    }

    // ---- live channels

    public void deleteLiveChannels(long connectionId) {
        getWritableDatabase().delete(LIVE, "connection_id=?", new String[]{String.valueOf(connectionId)});
    }

    public void insertLiveChannel(LiveChannelModel m) {
        // connection_id comes from the model. default_play is not written, so a new row starts at
        // 0.
        ContentValues v = values(m);
        v.put("stream_type", m.getStream_type());
        v.put("stream_id", m.getStream_id());
        v.put("epg_channel_id", m.getEpg_channel_id());
        v.put("added", m.getAdded());
        v.put("custom_sid", m.getCustom_sid());
        v.put("tv_archive", m.getTv_archive());
        v.put("direct_source", m.getDirect_source());
        v.put("tv_archive_duration", m.getTv_archive_duration());
        v.put("user_agent", m.getUser_agent());
        v.put("channelarchive", m.isChannelarchive());
        getWritableDatabase().insert(LIVE, null, v);
    }

    /** Replaces the connection's channels with the list, in one transaction. */
    public void insertLiveChannels(List<LiveChannelModel> channels, long connectionId) {
        // Deletion uses the connectionId argument, while the inserted rows keep each model's own
        // connection_id.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // deleteLiveChannels and insertLiveChannel get the same cached database, so they join
            // this transaction.
            deleteLiveChannels(connectionId);
            for (LiveChannelModel channel : channels) insertLiveChannel(channel);
            // Without this line, endTransaction rolls everything back and the connection's old
            // channels stay.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * One model per channel group, holding the group's category name, ordered as the server
     * listed the groups: the TV groups when live is true (portal "live" and playlist "Unknown"
     * channels alike), else the radio groups. The stream type the screen shows is not needed.
     */
    public List<LiveChannelModel> getLiveGroups(long connectionId, boolean live, String streamType) {
        // live is negated into radio(): true selects every channel that is not a radio stream.
        // streamType is not read.
        return groups(connectionId, !live, "MIN(default_category_index), category_name");
    }

    public List<LiveChannelModel> getRadioGroups(long connectionId, boolean live, String streamType) {
        return groups(connectionId, !live, "MIN(default_category_index), category_name");
    }

    /** As getLiveGroups, ordered by group name. */
    public List<LiveChannelModel> getLiveGroupsSorted(long connectionId, boolean live, String streamType) {
        // NOCASE sorts "bbc" and "BBC News" as if both were the same case, instead of putting
        // upper case first.
        return groups(connectionId, !live, "category_name COLLATE NOCASE");
    }

    public List<LiveChannelModel> getRadioGroupsSorted(long connectionId, boolean live, String streamType) {
        return groups(connectionId, !live, "category_name COLLATE NOCASE");
    }

    /** The condition that picks radio stations, or else every other channel. */
    private static String radio(boolean radio) {
        // IFNULL makes channels with no stream type count as TV; a plain <> against NULL would
        // drop them.
        return radio ? "stream_type='radio_streams'" : "IFNULL(stream_type, '')<>'radio_streams'";
    }

    private List<LiveChannelModel> groups(long connectionId, boolean radio, String orderBy) {
        List<LiveChannelModel> list = new ArrayList<>();
        // Grouping by name merges groups that share a name even if their ids differ; category_id
        // comes from one of the group's rows. With the MIN ordering, a group whose channels have
        // indexes 3 and 5 comes after one with index 1; ties are ordered by name.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT category_id, category_name FROM " + LIVE
                + " WHERE connection_id=? AND " + radio(radio) + " GROUP BY category_name ORDER BY " + orderBy,
                new String[]{String.valueOf(connectionId)})) {
            while (c.moveToNext()) {
                LiveChannelModel group = new LiveChannelModel();
                group.setConnection_id(connectionId);
                group.setCategory_id(c.getString(0));
                group.setCategory_name(c.getString(1));
                list.add(group);
            }
        }
        return list;
    }

    /**
     * The channels of one group, with their programmes, by number: radio stations for stream type
     * "radio_streams", else the TV channels.
     */
    public List<LiveChannelWithEpgModel> getLiveChannels(long connectionId, String streamType, String groupName) {
        List<LiveChannelWithEpgModel> list = new ArrayList<>();
        // A null or non-radio streamType selects TV channels. Results are ordered by num, and each
        // channel costs one more guide query in withEpg.
        for (BaseModel m : query(LIVE, "connection_id=? AND " + radio("radio_streams".equals(streamType)) + " AND category_name=?", "num",
                String.valueOf(connectionId), groupName)) {
            list.add(withEpg((LiveChannelModel) m));
        }
        return list;
    }

    public void updateLiveSyncTime(long time, long connectionId) {
        updateSyncTime("live", time, connectionId);
    }

    public void updateVodSyncTime(long time, long connectionId) {
        updateSyncTime("vod", time, connectionId);
    }

    public void updateSeriesSyncTime(long time, long connectionId) {
        updateSyncTime("series", time, connectionId);
    }

    /** When the connection's movies ("movie") or series were last fetched; 0 for never. */
    public long getSyncTime(long connectionId, String mediaType) {
        // Any type other than "movie" reads the series column. The call returns 0 when the
        // connection has no sync_time row.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + (mediaType.equals("movie") ? "vod" : "series")
                + " FROM sync_time WHERE connection_id=?", new String[]{String.valueOf(connectionId)})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    private void updateSyncTime(String column, long time, long connectionId) {
        SQLiteDatabase db = getWritableDatabase();
        // Makes sure the row exists so the UPDATE below always has a row to change; the column
        // name is one of the fixed names passed by the three update methods.
        db.execSQL("INSERT OR IGNORE INTO sync_time (connection_id) VALUES (?)", new Object[]{connectionId});
        db.execSQL("UPDATE sync_time SET " + column + "=? WHERE connection_id=?", new Object[]{time, connectionId});
    }

    public void setLiveFavorite(long connectionId, String streamId, boolean favourite) {
        setFlag(LIVE, "stream_id", "favourite", connectionId, streamId, favourite);
    }

    public void setMovieFavorite(long connectionId, String streamId, boolean favourite) {
        setFlag(VOD, "stream_id", "favourite", connectionId, streamId, favourite);
    }

    /** Series are matched on their series_id. */
    public void setSeriesFavorite(long connectionId, String seriesId, boolean favourite) {
        setFlag(SERIES, "series_id", "favourite", connectionId, seriesId, favourite);
    }

    private void setFlag(String table, String idColumn, String flag, long connectionId, String id, boolean on) {
        ContentValues v = new ContentValues();
        v.put(flag, on);
        // Every row of the connection with that id gets the flag; when none matches, nothing
        // changes.
        getWritableDatabase().update(table, v, "connection_id=? AND " + idColumn + "=?", new String[]{String.valueOf(connectionId), id});
    }

    /** Makes the stream the one channel of the connection that plays by default. */
    public void setDefaultPlay(long connectionId, String streamId) {
        // The comparison gives 1 on the matching row and 0 on the others, so a single statement
        // sets the new default and clears the old one.
        getWritableDatabase().execSQL("UPDATE " + LIVE + " SET default_play = (stream_id=?) WHERE connection_id=?",
                new Object[]{streamId, connectionId});
    }

    // ---- movies and series

    public void deleteAllVod() {
        // Clears movies of every connection, not just one.
        getWritableDatabase().delete(VOD, null, null);
    }

    public void insertVod(VodModel m, long connectionId) {
        ContentValues v = values(m);
        // Overrides the model's connection_id with the argument, unlike insertLiveChannel and
        // insertSeries.
        v.put("connection_id", connectionId);
        v.put("stream_type", m.getStream_type());
        v.put("stream_id", m.getStream_id());
        v.put("rating", m.getRating());
        v.put("rating_5based", m.getRating_5based());
        v.put("added", m.getAdded());
        v.put("custom_sid", m.getCustom_sid());
        v.put("container_extension", m.getContainer_extension());
        v.put("direct_source", m.getDirect_source());
        getWritableDatabase().insert(VOD, null, v);
    }

    public void deleteAllSeries() {
        // Clears series of every connection.
        getWritableDatabase().delete(SERIES, null, null);
    }

    public void insertSeries(SeriesModel m) {
        ContentValues v = values(m);
        v.put("series_id", m.getSeries_id());
        v.put("plot", m.getPlot());
        v.put("cast", m.getCast());
        v.put("director", m.getDirector());
        v.put("genre", m.getGenre());
        v.put("rating", m.getRating());
        v.put("rating_5based", m.getRating_5based());
        v.put("releaseDate", m.getReleaseDate());
        v.put("last_modified", m.getLast_modified());
        v.put("youtube_trailer", m.getYoutube_trailer());
        v.put("episode_run_time", m.getEpisode_run_time());
        v.put("backdrop_path", m.getBackdrop_path());
        getWritableDatabase().insert(SERIES, null, v);
    }

    /**
     * The category names of a media type ("live" and "epg": live channel groups; "movie";
     * "series") in the stored category order.
     */
    public List<String> getCategories(long connectionId, String mediaType) {
        List<String> list = new ArrayList<>();
        // Only the live table leaves out radio stations; movie and series tables are not filtered
        // by stream type.
        String typeFilter = tableOf(mediaType).equals(LIVE) ? " AND " + radio(false) : "";
        // Ordered like getLiveGroups: by the smallest index in each category, then by name.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT category_name FROM " + tableOf(mediaType)
                + " WHERE connection_id=?" + typeFilter + " GROUP BY category_name ORDER BY MIN(default_category_index), category_name",
                new String[]{String.valueOf(connectionId)})) {
            while (c.moveToNext()) list.add(c.getString(0));
        }
        return list;
    }

    /** The movies or series of one category, by number. */
    public List<BaseModel> getCategoryItems(long connectionId, String mediaType, String categoryName) {
        // The media type is mapped by tableOf, so anything but "movie" and "series" reads live
        // channels, without the guide.
        return query(tableOf(mediaType), "connection_id=? AND category_name=?", "num", String.valueOf(connectionId), categoryName);
    }

    // ---- flagged lists, favourites, history, search

    /** Favourites of the connection: live channels (with their guide), movies and series. */
    public List<BaseModel> getFavouriteList(long connectionId) {
        // Live favourites come first, then movies, then series, each sorted by name; only the live
        // ones carry guide data.
        return wrapLive(flagged(connectionId, "", "favourite"));
    }

    public List<BaseModel> getUniversalFavourites(long connectionId) {
        return getFavouriteList(connectionId);
    }

    public List<BaseModel> getParentalControlList(long connectionId, String type) {
        return flagged(connectionId, type, "parental_control");
    }

    public List<BaseModel> getArchiveList(long connectionId, String type) {
        return flagged(connectionId, type, "archive");
    }

    public List<BaseModel> getChannelArchiveList(long connectionId, String type) {
        List<BaseModel> list = new ArrayList<>();
        // tablesOf puts live first for "", null, "live" or "epg", so those types return the live
        // channels; "movie" and "series" give an empty list.
        if (tablesOf(type)[0].equals(LIVE)) list.addAll(query(LIVE, "connection_id=? AND channelarchive=1", "name", String.valueOf(connectionId)));
        return list;
    }

    public void clearUniversalFavourites(long connectionId) {
        ContentValues v = new ContentValues();
        v.put("favourite", false);
        // Resets the favourite flag in all three tables for this connection only.
        for (String table : tablesOf("")) getWritableDatabase().update(table, v, "connection_id=?", new String[]{String.valueOf(connectionId)});
    }

    public void addHistory(long connectionId, HistoryModel m) {
        ContentValues v = new ContentValues();
        v.put("connection_id", connectionId);
        v.put("stream_id", m.getStream_id());
        v.put("stream_type", m.getStream_type());
        v.put("timedate", m.getTimedate());
        getWritableDatabase().insert("history", null, v);
    }

    /**
     * The items the connection watched, newest first, each once. A movie's history row carries
     * stream type "movie", a series' "series"; any other type is a live channel.
     */
    public List<BaseModel> getUniversalHistory(long connectionId) {
        List<BaseModel> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // Merges repeated plays of a stream and orders them by the latest play. The cast sorts by
        // number, so "1000" comes after "999" instead of before it as text would.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT stream_id, stream_type FROM history WHERE connection_id=? "
                + "GROUP BY stream_id, stream_type ORDER BY MAX(CAST(timedate AS INTEGER)) DESC", new String[]{String.valueOf(connectionId)})) {
            while (c.moveToNext()) {
                // String.valueOf turns a null type into "null", which falls through to the live
                // table.
                String type = String.valueOf(c.getString(1));
                String table = type.equals("movie") ? VOD : type.equals("series") ? SERIES : LIVE;
                String key = table + "/" + c.getString(0);
                // The key is table plus id, so types that map to the same table, such as "live"
                // and "radio_streams", are listed once with the newest play first.
                if (seen.contains(key)) continue;
                seen.add(key);
                // Series are looked up by series_id using the history's stream_id. Every matching
                // row is added, and a stream no longer in the catalogue adds nothing.
                list.addAll(query(table, "connection_id=? AND " + (table.equals(SERIES) ? "series_id" : "stream_id") + "=?", null,
                        String.valueOf(connectionId), c.getString(0)));
            }
        }
        return wrapLive(list);
    }

    public void clearUniversalHistory(long connectionId) {
        getWritableDatabase().delete("history", "connection_id=?", new String[]{String.valueOf(connectionId)});
    }

    /**
     * Live channels, movies and series of the connection whose name contains the text, ASCII
     * letters in any case; % and _ in the text match only themselves.
     */
    public List<BaseModel> searchUniversal(long connectionId, String text) {
        List<BaseModel> list = new ArrayList<>();
        // The backslash is escaped first so the escapes added after it are not doubled: "50%_off"
        // becomes "%50\%\_off%".
        String pattern = "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        for (String table : tablesOf("")) {
            // LIKE in SQLite ignores case only for ASCII letters. Results come table by table,
            // live then movies then series, each sorted by name.
            list.addAll(query(table, "connection_id=? AND name LIKE ? ESCAPE '\\'", "name", String.valueOf(connectionId), pattern));
        }
        return wrapLive(list);
    }

    // ---- TV guide

    /** Replaces the stored guide with the given programmes, in one transaction. */
    public void replaceEpg(List<EPGModel> programmes) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Clears the guide of every channel; if an insert fails, the transaction is rolled
            // back and the old guide stays.
            db.delete("epg", null, null);
            for (EPGModel p : programmes) {
                ContentValues v = new ContentValues();
                v.put("epg_channel_id", p.getEpg_channel_id());
                v.put("start_time", p.getStart_time());
                v.put("end_time", p.getEnd_time());
                v.put("programme_title", p.getProgramme_title());
                v.put("programme_desc", p.getProgramme_desc());
                db.insert("epg", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<EPGModel> getAllEpg() {
        List<EPGModel> list = new ArrayList<>();
        // Ordered by channel, then by start time within each channel.
        try (Cursor c = getReadableDatabase().query("epg", null, null, null, null, null, "epg_channel_id, start_time")) {
            while (c.moveToNext()) list.add(readEpg(c));
        }
        return list;
    }

    // ---- account, schedules

    public XstreamUserInfoModel getXstreamUserInfo(long connectionId) {
        try (Cursor c = getReadableDatabase().query("xstream_user_info", null, "connection_id=?",
                new String[]{String.valueOf(connectionId)}, null, null, null)) {
            // Returns null when the connection has no stored account info.
            if (!c.moveToFirst()) return null;
            XstreamUserInfoModel m = new XstreamUserInfoModel();
            m.setConnection_id(connectionId);
            m.setTimezone(str(c, "timezone"));
            return m;
        }
    }

    public void insertXstreamUserInfo(XstreamUserInfoModel m) {
        // Replaces any existing row for the connection, since connection_id is the key.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO xstream_user_info (connection_id, timezone) VALUES (?, ?)",
                new Object[]{m.getConnection_id(), m.getTimezone()});
    }

    public List<RecordingScheduleModel> getRecordingSchedules(long connectionId) {
        List<RecordingScheduleModel> list = new ArrayList<>();
        // Schedules of one connection, earliest start first.
        try (Cursor c = getReadableDatabase().query("recording_schedule", null, "connection_id=?",
                new String[]{String.valueOf(connectionId)}, null, null, "start_time")) {
            while (c.moveToNext()) {
                RecordingScheduleModel m = new RecordingScheduleModel();
                m.setUid(num(c, "uid"));
                m.setConnectionId(num(c, "connection_id"));
                m.setChannelName(str(c, "channel_name"));
                m.setUrl(str(c, "url"));
                m.setStartTime(num(c, "start_time"));
                m.setEndTime(num(c, "end_time"));
                list.add(m);
            }
        }
        return list;
    }

    public void deleteRecordingSchedule(long uid) {
        getWritableDatabase().delete("recording_schedule", "uid=?", new String[]{String.valueOf(uid)});
    }

    public List<LiveChannelModelforsc> getScheduledLiveChannels() {
        List<LiveChannelModelforsc> list = new ArrayList<>();
        // Covers every connection, earliest start first.
        try (Cursor c = getReadableDatabase().query("scheduled_channels", null, null, null, null, null, "start_time")) {
            while (c.moveToNext()) {
                LiveChannelModelforsc m = new LiveChannelModelforsc();
                m.setIds(num(c, "ids"));
                m.setConnection_id(num(c, "connection_id"));
                m.setName(str(c, "name"));
                m.setStream_id(str(c, "stream_id"));
                m.setStream_type(str(c, "stream_type"));
                m.setCategory_name(str(c, "category_name"));
                m.setStart_time(num(c, "start_time"));
                m.setChannelstatus(str(c, "channelstatus"));
                list.add(m);
            }
        }
        return list;
    }

    // ---- dashboard: scheduled channels

    /** The connection's live channel with the stream id, with its programmes; null when there is none. */
    public LiveChannelWithEpgModel getLiveChannelWithEpg(long connectionId, String streamId) {
        List<BaseModel> list = query(LIVE, "connection_id=? AND stream_id=?", null, String.valueOf(connectionId), streamId);
        // When several rows share the stream id, the first in database order is used.
        return list.isEmpty() ? null : withEpg((LiveChannelModel) list.get(0));
    }

    /** Sets the channelstatus of a scheduled channel ("pending" until its alarm has fired). */
    public void setScheduledChannelStatus(long ids, String status) {
        ContentValues v = new ContentValues();
        v.put("channelstatus", status);
        // No row changes when ids matches no scheduled channel.
        getWritableDatabase().update("scheduled_channels", v, "ids=?", new String[]{String.valueOf(ids)});
    }
}
