package app.iptv.player.core.fragments;

import androidx.fragment.app.Fragment;

/** SKELETON */
public class Layout10Fragment extends Fragment {
    public static Layout10Fragment newInstance(String param1, String param2) {
        return new Layout10Fragment();
    }

}
