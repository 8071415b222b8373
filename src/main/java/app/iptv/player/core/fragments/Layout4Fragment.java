/*
 * Gives fragment_layout4 to the shared menu base; newInstance ignores both parameters and returns
 * a plain new fragment.
 */
package app.iptv.player.core.fragments;

import com.fc.assistechomega.R;

/** Dashboard layout 4: the menu in fragment_layout4. */
public class Layout4Fragment extends DashboardMenuFragment {
    public Layout4Fragment() {
        super(R.layout.fragment_layout4);
    }

    public static Layout4Fragment newInstance(String param1, String param2) {
        return new Layout4Fragment();
    }
}
