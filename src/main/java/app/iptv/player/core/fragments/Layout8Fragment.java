/*
 * Gives fragment_layout8 to the shared menu base; newInstance ignores both parameters and returns
 * a plain new fragment.
 */
package app.iptv.player.core.fragments;

import com.fc.assistechomega.R;

/** Dashboard layout 8: the menu in fragment_layout8. */
public class Layout8Fragment extends DashboardMenuFragment {
    public Layout8Fragment() {
        super(R.layout.fragment_layout8);
    }

    public static Layout8Fragment newInstance(String param1, String param2) {
        return new Layout8Fragment();
    }
}
