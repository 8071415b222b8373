/*
 * Adds D-pad focus movement on top of the shared menu. The host calls handleKeyDown, which turns a
 * key into an index step over menuItems and moves focus to that entry. menuItems follows the order
 * of the base class's ITEMS.
 */
package app.iptv.player.core.fragments;

import android.view.KeyEvent;

import com.fc.assistechomega.R;

/** Dashboard layout 9: the menu in a grid of COLUMNS columns, walked with the D-pad. */
public class Layout9Fragment extends DashboardMenuFragment {
    private static final int COLUMNS = 4;

    public Layout9Fragment() {
        super(R.layout.fragment_layout9);
    }

    public static Layout9Fragment newInstance(String param1, String param2) {
        return new Layout9Fragment();
    }

    /**
     * Left / right move focus to the previous / next entry, up / down a row. With no entry focused
     * a D-pad key focuses the first one. Returns false for other keys and for moves off the menu.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        int step;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: step = -1; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: step = 1; break;
            case KeyEvent.KEYCODE_DPAD_UP: step = -COLUMNS; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: step = COLUMNS; break;
            default: return false;
        }
        if (menuItems.isEmpty()) return false;
        int current = -1;
        // If several entries report focus, the last one wins; with none focused, current stays -1.
        for (int i = 0; i < menuItems.size(); i++) if (menuItems.get(i).isFocused()) current = i;
        // Right from the end of a row wraps to the next row, for example 3 to 4. Moves past either
        // end fail: down from 5 gives 9, beyond the 8 entries, and up from 1 gives -3.
        int next = current < 0 ? 0 : current + step;
        return next >= 0 && next < menuItems.size() && menuItems.get(next).requestFocus();
    }
}
