package app.iptv.player.core.fragments;

import androidx.fragment.app.Fragment;

/** SKELETON */
public class Layout5Fragment extends Fragment {
    public static Layout5Fragment newInstance(String param1, String param2) {
        return new Layout5Fragment();
    }

}
