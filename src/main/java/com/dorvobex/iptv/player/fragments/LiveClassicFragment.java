package com.dorvobex.iptv.player.fragments;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/** SKELETON */
public class LiveClassicFragment extends Fragment {
    public static LiveClassicFragment newInstance(String param1, String param2) {
        return new LiveClassicFragment();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleBackPressed() {
        return false;
    }

    public void setStreamUrl(String url) {
    }
}
