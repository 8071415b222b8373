/*
 * Builds and shows an OK/Cancel message dialog, forwarding each button press with the dialog to a
 * DialogCallbacks.ButtonListener.
 */
package com.dorvobex.iptv.player.common;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the app's dialogs.
 */
public class DialogUtils {

    /** A message with OK and Cancel, reported to the listener; returns the dialog shown. */
    public static AlertDialog showMessageDialog(Activity activity, String message, final DialogCallbacks.ButtonListener listener) {
        // One-slot array so the click lambdas can reach the dialog, which exists only once show()
        // returns; clicks can only come after that, so dialog[0] is already set.
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onPositive(dialog[0]))
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onNegative(dialog[0]))
                .show();
        return dialog[0];
    }
}
