/*
 * Gives fragment_layout10 to the shared menu base; newInstance ignores both parameters and returns
 * a plain new fragment.
 */
package app.iptv.player.core.fragments;

import com.fc.assistechomega.R;

/** Dashboard layout 10: the menu in fragment_layout10. */
public class Layout10Fragment extends DashboardMenuFragment {
    public Layout10Fragment() {
        super(R.layout.fragment_layout10);
    }

    public static Layout10Fragment newInstance(String param1, String param2) {
        return new Layout10Fragment();
    }
}
