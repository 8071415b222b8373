package app.core.ui.base.fragments;

import androidx.fragment.app.Fragment;

import com.dorvobex.iptv.player.models.BaseModel;

/** SKELETON */
public class MovieSeriesDetailFragment extends Fragment {
    public static MovieSeriesDetailFragment newInstance(BaseModel mediaModel, String param2) {
        return new MovieSeriesDetailFragment();
    }
}
