package app.iptv.player.core.fragments;

import androidx.fragment.app.Fragment;

/** SKELETON */
public class Layout2Fragment extends Fragment {
    public static Layout2Fragment newInstance(String param1, String param2) {
        return new Layout2Fragment();
    }

}
