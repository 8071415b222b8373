/*
 * Gives fragment_layout5 to the shared menu base; newInstance ignores both parameters and returns
 * a plain new fragment.
 */
package app.iptv.player.core.fragments;

import com.fc.assistechomega.R;

/** Dashboard layout 5: the menu in fragment_layout5. */
public class Layout5Fragment extends DashboardMenuFragment {
    public Layout5Fragment() {
        super(R.layout.fragment_layout5);
    }

    public static Layout5Fragment newInstance(String param1, String param2) {
        return new Layout5Fragment();
    }
}
