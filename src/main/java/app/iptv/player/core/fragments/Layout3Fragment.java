package app.iptv.player.core.fragments;

import androidx.fragment.app.Fragment;

/** SKELETON */
public class Layout3Fragment extends Fragment {
    public static Layout3Fragment newInstance(String param1, String param2) {
        return new Layout3Fragment();
    }

}
