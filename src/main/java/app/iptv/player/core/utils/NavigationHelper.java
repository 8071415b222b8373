package app.iptv.player.core.utils;

import android.app.Activity;

public class NavigationHelper {

    /** SKELETON */
    public static void handleBackPress(Activity activity) {
        activity.finish();
    }
}
