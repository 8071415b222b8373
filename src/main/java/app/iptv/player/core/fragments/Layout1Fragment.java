/*
 * Gives fragment_layout1 to the shared menu base; newInstance ignores both parameters and returns
 * a plain new fragment.
 */
package app.iptv.player.core.fragments;

import com.fc.assistechomega.R;

/** Dashboard layout 1: the menu in fragment_layout1. */
public class Layout1Fragment extends DashboardMenuFragment {
    public Layout1Fragment() {
        super(R.layout.fragment_layout1);
    }

    public static Layout1Fragment newInstance(String param1, String param2) {
        return new Layout1Fragment();
    }
}
