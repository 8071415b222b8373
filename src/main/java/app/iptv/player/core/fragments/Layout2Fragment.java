/*
 * Gives fragment_layout2 to the shared menu base; newInstance ignores both parameters and returns
 * a plain new fragment.
 */
package app.iptv.player.core.fragments;

import com.fc.assistechomega.R;

/** Dashboard layout 2: the menu in fragment_layout2. */
public class Layout2Fragment extends DashboardMenuFragment {
    public Layout2Fragment() {
        super(R.layout.fragment_layout2);
    }

    public static Layout2Fragment newInstance(String param1, String param2) {
        return new Layout2Fragment();
    }
}
