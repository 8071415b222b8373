/*
 * Binds the dashboard menu once a subclass's layout is inflated. onViewCreated pairs each view id
 * in ITEMS with the media type at the same index in MEDIA_TYPES. It sets that entry's click
 * listener and records the view in menuItems. openSection then chooses the activity to start.
 * Subclasses pass only their layout id. The connection is always read from the static
 * DashBoardActivity.connectionInfo, so it must be set before any entry is clicked.
 */
package app.iptv.player.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dorvobex.iptv.player.activities.CategoryListActivity;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.activities.FetchDataActivity;
import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.activities.UniversalSearchHistoryLiveActivity;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.fc.assistechomega.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard menu shared by the layout fragments: each layout includes layout_dashboard_menu,
 * and each entry opens its section with DashBoardActivity.connectionInfo.
 */
public abstract class DashboardMenuFragment extends Fragment {
    /**
     * Must match MEDIA_TYPES in length and order, since index i of one goes with index i of the
     * other. For example, R.id.dashboard_search goes with universal_search.
     */
    private static final int[] ITEMS = {R.id.dashboard_live, R.id.dashboard_epg, R.id.dashboard_movie, R.id.dashboard_series,
            R.id.dashboard_search, R.id.dashboard_favourite, R.id.dashboard_history, R.id.dashboard_radio};
    private static final String[] MEDIA_TYPES = {"live", "epg", "movie", "series",
            "universal_search", "universal_favourite", "universal_history", "radio_streams"};
    /** The menu entries in the order of ITEMS. */
    protected final List<View> menuItems = new ArrayList<>();

    protected DashboardMenuFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared first because onViewCreated runs again whenever the view is recreated. Without
        // this, menuItems would hold stale views and duplicate entries.
        menuItems.clear();
        for (int i = 0; i < ITEMS.length; i++) {
            final String mediaType = MEDIA_TYPES[i];
            // Every id in ITEMS must exist in the subclass's layout. A missing one gives null, and
            // the next line then throws.
            View item = view.findViewById(ITEMS[i]);
            item.setOnClickListener(v -> openSection(mediaType));
            menuItems.add(item);
        }
    }

    /**
     * The universal_* types open the search / favourites / history screen, radio_streams the live
     * screen's radio mode, movies and series the fetch screen until the connection has a sync time
     * for them, the rest a category list.
     */
    private void openSection(String mediaType) {
        // A sync time of 0 means the type was never fetched, and only movie and series check it.
        // For example, a movie with time 0 goes to FetchDataActivity, and with any other time to
        // CategoryListActivity.
        boolean unfetched = (mediaType.equals("movie") || mediaType.equals("series"))
                && DatabaseHelper.getInstance(requireContext()).getSyncTime(DashBoardActivity.connectionInfo.getUid(), mediaType) == 0;
        Class<?> screen = mediaType.startsWith("universal_") ? UniversalSearchHistoryLiveActivity.class
                : mediaType.equals("radio_streams") ? LiveTVActivity.class
                : unfetched ? FetchDataActivity.class : CategoryListActivity.class;
        Intent intent = new Intent(requireContext(), screen)
                .putExtra("connectionInfoModel", DashBoardActivity.connectionInfo)
                .putExtra("media_type", mediaType);
        // fromMain is added only when the fetch screen is opened.
        if (unfetched) intent.putExtra("fromMain", true);
        startActivity(intent);
    }
}
