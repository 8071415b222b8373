/*
 * Imports a connection's TV guide. run sets importRunning and announces running, then a new thread
 * downloads the XMLTV feed with OkHttp, turns its programme elements into EPGModel objects and
 * hands the whole list to DatabaseHelper.replaceEpg. Any exception on the way leaves the stored
 * guide unchanged and ends in a failed broadcast. Listeners tell imports apart by the from extra;
 * LiveTVActivity reacts only to "Livetvact".
 */
package com.dorvobex.iptv.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.EPGModel;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a connection's XMLTV guide off the main thread and stores it in place of the old one.
 * Broadcasts action "EPGSERVICE" with "status" running, then completed or failed, and "from".
 */
public class EpgImporter {
    public static final String ACTION = "EPGSERVICE";
    /**
     * Static and volatile so that every thread sees the same value. It is true from the call to
     * run until the worker finishes; while it is true, the live player skips its P2P path.
     */
    public static volatile boolean importRunning = false;

    /** Imports the guide; "from" is the caller's class name. */
    public static void importEpg(ConnectionInfoModel connection, Context context) {
        run(connection, context, context.getClass().getSimpleName());
    }

    /** The import LiveTVActivity starts: its completed broadcast makes that screen relaunch. */
    public static void startImport(ConnectionInfoModel connection, Activity activity) {
        run(connection, activity, "Livetvact");
    }

    private static void run(ConnectionInfoModel connection, Context context, String from) {
        // The worker keeps only the application context, so a screen closed during a long download
        // is not held in memory.
        Context app = context.getApplicationContext();
        importRunning = true;
        broadcast(app, "running", from);
        new Thread(() -> {
            boolean ok = false;
            try {
                List<EPGModel> programmes = download(guideUrl(connection));
                // The database is written only once the whole feed has parsed, so a broken
                // download never leaves a half-replaced guide.
                DatabaseHelper.getInstance(app).replaceEpg(programmes);
                ok = true;
            } catch (Exception e) {
                // Every failure, whether network, HTTP, XML or time format, ends up here and
                // becomes a failed status.
                DebugLogger.log("EpgImporter", String.valueOf(e));
            }
            // The flag is cleared before the final broadcast is posted, so a receiver of completed
            // or failed already sees it false.
            importRunning = false;
            broadcast(app, ok ? "completed" : "failed", from);
        }, "epg-import").start();
    }

    /** The connection's epg_url when set, else the portal's xmltv.php for its account. */
    static String guideUrl(ConnectionInfoModel c) throws IOException {
        // A set epg_url is used exactly as stored, with no credentials added.
        if (!TextUtils.isEmpty(c.getEpg_url())) return c.getEpg_url();
        // Credentials are URL-encoded, so "a b&c" becomes "a+b%26c". A null username or password
        // is sent as the text "null".
        return c.getDomain_url() + "/xmltv.php?username=" + URLEncoder.encode(String.valueOf(c.getUsername()), "UTF-8")
                + "&password=" + URLEncoder.encode(String.valueOf(c.getPassword()), "UTF-8");
    }

    private static List<EPGModel> download(String url) throws Exception {
        // The three-minute read timeout allows slow feeds; a longer stall throws and fails the
        // import.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(1, TimeUnit.MINUTES).readTimeout(3, TimeUnit.MINUTES).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // OkHttp follows redirects itself, so this check sees the final response, and any code
            // other than 200 fails the import. The response closes only after parse has read the
            // whole body.
            if (response.code() != 200 || response.body() == null) throw new IOException("HTTP " + response.code());
            return parse(response.body().byteStream());
        }
    }

    /** Reads the programmes (channel, start, stop, title, desc) of an XMLTV document. */
    static List<EPGModel> parse(InputStream in) throws Exception {
        // Times must be fourteen digits, a space and a numeric offset such as +0100. A value
        // without the offset throws ParseException, which fails the entire import.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser take the encoding from the XML declaration.
        parser.setInput(in, null);
        List<EPGModel> list = new ArrayList<>();
        EPGModel current = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String tag = parser.getName();
            // Each programme starts a fresh model. Title and desc tags outside a programme are
            // skipped, because current is null there.
            if (event == XmlPullParser.START_TAG && tag.equals("programme")) {
                current = new EPGModel();
                current.setEpg_channel_id(parser.getAttributeValue(null, "channel"));
                current.setStart_time(time(format, parser.getAttributeValue(null, "start")));
                current.setEnd_time(time(format, parser.getAttributeValue(null, "stop")));
            } else if (event == XmlPullParser.START_TAG && current != null && tag.equals("title") && current.getProgramme_title() == null) {
                // Only the first title and first desc are kept, so a programme listed in several
                // languages keeps whichever comes first. nextText moves the parser to the closing
                // tag.
                current.setProgramme_title(parser.nextText());
            } else if (event == XmlPullParser.START_TAG && current != null && tag.equals("desc") && current.getProgramme_desc() == null) {
                current.setProgramme_desc(parser.nextText());
            } else if (event == XmlPullParser.END_TAG && tag.equals("programme")) {
                // A programme is added only when its closing tag is reached.
                list.add(current);
                current = null;
            }
        }
        return list;
    }

    private static long time(SimpleDateFormat format, String value) throws ParseException {
        // A missing attribute becomes the text "null", which fails to parse and throws.
        return format.parse(String.valueOf(value).trim()).getTime();
    }

    /** Sent from the main thread, to this app only. */
    private static void broadcast(Context app, String status, String from) {
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName()).putExtra("status", status).putExtra("from", from);
        // Posting to the main looper sends the broadcasts in call order on one thread, and
        // setPackage keeps them inside this app.
        new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
    }
}
