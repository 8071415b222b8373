// Host for the README's start command: runs the app under Robolectric, as Android would on a
// device. It also stands in for the remote configuration service (it stores the configuration that
// service would send for this machine) and for the app's missing connection screen (it logs in to
// a portal, stores the account's server time zone and hands FetchDataActivity the connection).
// It starts the stub provider, pumps the main looper, starts each next activity the app asks for
// and prints what each screen shows. -Dconnection=playlist starts with the stub's M3U playlist.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;
import com.dorvobex.iptv.player.utils.PrefManager;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubProvider stub = StubProvider.start(Integer.getInteger("stub.port", 0), Paths.get("stubs/data"));
        System.out.println("stub provider at " + stub.baseUrl());
        try {
            PrefManager prefs = MyApplication.getInstance().getPrefManager();
            RemoteConfigModel config = prefs.getRemoteConfig();
            config.setBase_m3u_to_json_converter(stub.baseUrl() + "/m3u2json?url=");
            config.setCloud_recent_fav("true");
            config.setCloud_recent_fav_url(stub.baseUrl() + "/cloud");
            prefs.setRemoteConfig(config);

            ConnectionInfoModel connection = new ConnectionInfoModel();
            connection.setUid(1);
            connection.setFriendly_name("Stub provider");
            if ("playlist".equals(System.getProperty("connection"))) {
                connection.setType("playlist");
                connection.setDomain_url(stub.baseUrl() + "/playlist.m3u");
            } else {
                connection.setType("portal");
                connection.setDomain_url(stub.baseUrl());
                connection.setUsername("demo");
                connection.setPassword("demo123");
                login(connection);
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FetchDataActivity.class)
                    .putExtra("connectionInfoModel", connection);
            for (int screen = 0; intent != null && screen < 5; screen++) {
                Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                System.out.println("== " + activity.getClass().getSimpleName());
                print(activity.getWindow().getDecorView());
                intent = settle(activity);
                if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("live channels in the database: " + DatabaseUtils.queryNumEntries(
                    DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                    "live_channels", "connection_id=?", new String[]{"1"}));
        } finally {
            stub.stop();
        }
    }

    /** Logs in as the connection screen would and stores the server's time zone for the connection. */
    private static void login(ConnectionInfoModel connection) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(connection.getDomain_url() + "/player_api.php?username="
                + URLEncoder.encode(connection.getUsername(), "UTF-8") + "&password="
                + URLEncoder.encode(connection.getPassword(), "UTF-8")).openConnection();
        if (http.getResponseCode() != 200) throw new IllegalStateException("login refused: HTTP " + http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            XstreamUserInfoModel info = new XstreamUserInfoModel();
            info.setConnection_id(connection.getUid());
            info.setTimezone(answer.getJSONObject("server_info").getString("timezone"));
            DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertXstreamUserInfo(info);
            System.out.println("login: " + connection.getUsername() + " " + answer.getJSONObject("user_info").getString("status")
                    + ", server time zone " + info.getTimezone());
        }
    }

    /** Runs the screen's work until it asks for the next screen, or until it has been quiet for 5 s. */
    private static Intent settle(Activity activity) throws InterruptedException {
        long quietUntil = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
