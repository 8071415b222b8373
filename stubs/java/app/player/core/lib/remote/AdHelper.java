// Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the
// container empty.
package app.player.core.lib.remote;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class AdHelper {

    public static void loadAd(Activity activity, FrameLayout container) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
