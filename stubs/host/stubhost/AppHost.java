// Host for the README's start command: runs the app under Robolectric, as Android would on a
// device. It starts the stub provider, hands FetchDataActivity a connection for it (what the
// app's missing connection screen would do), pumps the main looper, starts each next activity
// the app asks for and prints what each screen shows.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubProvider stub = StubProvider.start(Integer.getInteger("stub.port", 0), Paths.get("stubs/data"));
        System.out.println("stub provider at " + stub.baseUrl());
        try {
            ConnectionInfoModel connection = new ConnectionInfoModel();
            connection.setUid(1);
            connection.setFriendly_name("Stub provider");
            connection.setType("portal");
            connection.setDomain_url(stub.baseUrl());
            connection.setUsername("demo");
            connection.setPassword("demo123");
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
        } finally {
            stub.stop();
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
