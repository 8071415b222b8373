// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

import java.util.Locale;

/** Small helpers: the SDK level, a user agent, and the content type of a Uri. */
public final class Util {
    /** The SDK level of the device. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** A user agent such as "name/1.0 (Linux;Android 15)". */
    public static String getUserAgent(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        // Omits the library version ExoPlayer appends after the Android release.
        return applicationName + "/" + (version == null ? "?" : version) + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * The content type: C.TYPE_DASH (.mpd), C.TYPE_SS (.ism, .isml or "/manifest"), C.TYPE_HLS
     * (.m3u8), or C.TYPE_OTHER. A non-empty override extension is used instead of the Uri path.
     */
    public static int inferContentType(Uri uri, String overrideExtension) {
        String name;
        if (overrideExtension != null && !overrideExtension.isEmpty()) {
            name = overrideExtension.startsWith(".") ? overrideExtension : "." + overrideExtension;
        } else {
            name = uri.getPath() == null ? "" : uri.getPath();
        }
        name = name.toLowerCase(Locale.ROOT);
        if (name.endsWith(".mpd")) {
            return C.TYPE_DASH;
        }
        // Tested before .m3u8, so /live/manifest.m3u8 gives C.TYPE_SS; ExoPlayer gives HLS there
        // and takes /manifest only after .ism or .isml.
        if (name.endsWith(".ism") || name.endsWith(".isml") || name.contains("/manifest")) {
            return C.TYPE_SS;
        }
        if (name.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        }
        return C.TYPE_OTHER;
    }
}
