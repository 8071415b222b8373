/*
 * Gives fragment_layout3 to the shared menu base; newInstance ignores both parameters and returns
 * a plain new fragment.
 */
package app.iptv.player.core.fragments;

import com.fc.assistechomega.R;

/** Dashboard layout 3: the menu in fragment_layout3. */
public class Layout3Fragment extends DashboardMenuFragment {
    public Layout3Fragment() {
        super(R.layout.fragment_layout3);
    }

    public static Layout3Fragment newInstance(String param1, String param2) {
        return new Layout3Fragment();
    }
}
