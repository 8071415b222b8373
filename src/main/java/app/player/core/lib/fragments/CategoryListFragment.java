package app.player.core.lib.fragments;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;

/** SKELETON */
public class CategoryListFragment extends Fragment {
    public static CategoryListFragment newInstance(ConnectionInfoModel connection, String mediaType, BaseModel seriesInfo, boolean archive) {
        return new CategoryListFragment();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
