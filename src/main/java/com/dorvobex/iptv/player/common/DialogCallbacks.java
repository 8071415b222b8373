/*
 * Callback interfaces the app's dialogs report to: button presses together with the dialog, or a
 * yes/no result.
 */
package com.dorvobex.iptv.player.common;

import android.app.Dialog;

/**
 * Listeners for the app's dialogs.
 */
public class DialogCallbacks {
    public interface ButtonListener {
        void onPositive(Dialog dialog);

        void onNegative(Dialog dialog);
    }

    public interface ResultListener {
        void onResult(boolean result);
    }
}
