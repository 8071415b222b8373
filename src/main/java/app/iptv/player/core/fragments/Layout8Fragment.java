package app.iptv.player.core.fragments;

import androidx.fragment.app.Fragment;

/** SKELETON */
public class Layout8Fragment extends Fragment {
    public static Layout8Fragment newInstance(String param1, String param2) {
        return new Layout8Fragment();
    }

}
