package app.iptv.player.core.fragments;

import androidx.fragment.app.Fragment;

/** SKELETON */
public class Layout6Fragment extends Fragment {
    public static Layout6Fragment newInstance(String param1, String param2) {
        return new Layout6Fragment();
    }

}
