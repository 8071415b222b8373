/*
 * Gives fragment_layout6 to the shared menu base; newInstance ignores both parameters and returns
 * a plain new fragment.
 */
package app.iptv.player.core.fragments;

import com.fc.assistechomega.R;

/** Dashboard layout 6: the menu in fragment_layout6. */
public class Layout6Fragment extends DashboardMenuFragment {
    public Layout6Fragment() {
        super(R.layout.fragment_layout6);
    }

    public static Layout6Fragment newInstance(String param1, String param2) {
        return new Layout6Fragment();
    }
}
