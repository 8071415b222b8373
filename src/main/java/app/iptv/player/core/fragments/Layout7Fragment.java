/*
 * Gives fragment_layout7 to the shared menu base; newInstance ignores both parameters and returns
 * a plain new fragment.
 */
package app.iptv.player.core.fragments;

import com.fc.assistechomega.R;

/** Dashboard layout 7: the menu in fragment_layout7. */
public class Layout7Fragment extends DashboardMenuFragment {
    public Layout7Fragment() {
        super(R.layout.fragment_layout7);
    }

    public static Layout7Fragment newInstance(String param1, String param2) {
        return new Layout7Fragment();
    }
}
