package app.iptv.player.core.fragments;

import androidx.fragment.app.Fragment;

/** SKELETON */
public class Layout4Fragment extends Fragment {
    public static Layout4Fragment newInstance(String param1, String param2) {
        return new Layout4Fragment();
    }

}
