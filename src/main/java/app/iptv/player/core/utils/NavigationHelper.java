/*
 * Shows the exit question through DialogUtils. Both buttons dismiss the dialog, and only the
 * positive one also finishes the activity passed in.
 */
package app.iptv.player.core.utils;

import android.app.Activity;
import android.app.Dialog;

import com.dorvobex.iptv.player.common.DialogCallbacks;
import com.dorvobex.iptv.player.common.DialogUtils;
import com.fc.assistechomega.R;

public class NavigationHelper {

    /** Back on a top screen: asks whether to exit and finishes the activity on OK. */
    public static void handleBackPress(Activity activity) {
        DialogUtils.showMessageDialog(activity, activity.getString(R.string.dashboard_exit_message), new DialogCallbacks.ButtonListener() {
            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                activity.finish();
            }

            @Override
            public void onNegative(Dialog dialog) {
                // Cancel only closes the dialog, and the activity stays open.
                dialog.dismiss();
            }
        });
    }
}
