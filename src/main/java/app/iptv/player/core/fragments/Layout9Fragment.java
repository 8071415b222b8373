package app.iptv.player.core.fragments;

import androidx.fragment.app.Fragment;

/** SKELETON */
public class Layout9Fragment extends Fragment {
    public static Layout9Fragment newInstance(String param1, String param2) {
        return new Layout9Fragment();
    }

    public boolean handleKeyDown(int keyCode, android.view.KeyEvent event) {
        return false;
    }
}
