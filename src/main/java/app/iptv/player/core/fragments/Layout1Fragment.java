package app.iptv.player.core.fragments;

import androidx.fragment.app.Fragment;

/** SKELETON */
public class Layout1Fragment extends Fragment {
    public static Layout1Fragment newInstance(String param1, String param2) {
        return new Layout1Fragment();
    }

}
