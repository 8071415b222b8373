// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.a2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

/** Small helpers: the SDK level, a user agent, and the content type of a Uri. */
public final class r0 {
    /** The SDK level of the device. */
    public static final int a = Build.VERSION.SDK_INT;

    private r0() {
    }

    /** A user agent such as "name/1.0 (Linux;Android 15)". */
    public static String k0(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        return applicationName + "/" + (version == null ? "?" : version) + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * The content type: 0 = DASH (.mpd), 1 = SmoothStreaming (.ism, .isml or "/manifest"),
     * 2 = HLS (.m3u8), 3 = anything else. A non-empty override extension is used instead of the
     * Uri path.
     */
    public static int n0(Uri uri, String overrideExtension) {
        String name;
        if (overrideExtension != null && !overrideExtension.isEmpty()) {
            name = overrideExtension.startsWith(".") ? overrideExtension : "." + overrideExtension;
        } else {
            name = uri.getPath() == null ? "" : uri.getPath();
        }
        name = name.toLowerCase(Locale.ROOT);
        if (name.endsWith(".mpd")) {
            return 0;
        }
        if (name.endsWith(".ism") || name.endsWith(".isml") || name.contains("/manifest")) {
            return 1;
        }
        if (name.endsWith(".m3u8")) {
            return 2;
        }
        return 3;
    }
}
