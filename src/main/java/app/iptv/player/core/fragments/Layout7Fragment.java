package app.iptv.player.core.fragments;

import androidx.fragment.app.Fragment;

/** SKELETON */
public class Layout7Fragment extends Fragment {
    public static Layout7Fragment newInstance(String param1, String param2) {
        return new Layout7Fragment();
    }

}
