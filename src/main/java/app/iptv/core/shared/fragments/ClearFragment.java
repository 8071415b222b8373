package app.iptv.core.shared.fragments;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;

import java.util.ArrayList;

/** SKELETON */
public class ClearFragment extends Fragment {
    public ClearFragment newInstance(String type, ArrayList<LiveChannelWithEpgModel> live, ArrayList<VodModel> vod,
                          ArrayList<SeriesModel> series, ArrayList<LiveChannelWithEpgModel> recent, Activity activity) {
        return this;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
