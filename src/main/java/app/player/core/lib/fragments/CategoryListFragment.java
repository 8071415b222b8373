/*
 * A two-level browser in one ListView. showCategories and showItems each reload from
 * DatabaseHelper and swap the adapter. openCategory records which level is on screen. onChosen
 * reads that field to decide what a click means. handleKeyDown, called by the host, turns back
 * into a return to the category level. Other screens also use nameOf to label any BaseModel.
 */
package app.player.core.lib.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.activities.MovieSeriesDetailActivity;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.CatalogueModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.fc.assistechomega.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the categories of one media type. A live/epg category opens LiveTVActivity; a movie or
 * series category lists its items, and an item opens MovieSeriesDetailActivity.
 */
public class CategoryListFragment extends Fragment {
    private ConnectionInfoModel connection;
    private String mediaType;
    private ListView listView;
    private TextView title;
    /**
     * Replaced on each load. A click position indexes whichever list matches the current level.
     */
    private List<String> categories = new ArrayList<>();
    private List<BaseModel> items = new ArrayList<>();
    /** The category whose items are listed; null while the categories are listed. */
    private String openCategory;

    /** seriesInfo and archive are accepted as the callers pass them; the list does not use them. */
    public static CategoryListFragment newInstance(ConnectionInfoModel connection, String mediaType, BaseModel seriesInfo, boolean archive) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putParcelable("connectionInfoModel", connection);
        args.putString("media_type", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);
        // Read on every view creation, so a recreated view always starts again at the category
        // level.
        connection = requireArguments().getParcelable("connectionInfoModel");
        mediaType = requireArguments().getString("media_type");
        title = view.findViewById(R.id.txt_category_title);
        listView = view.findViewById(R.id.list_category);
        // One listener serves both levels, and onChosen tells them apart by openCategory.
        listView.setOnItemClickListener((parent, v, position, id) -> onChosen(position));
        showCategories();
        return view;
    }

    private void showCategories() {
        // Reset before reloading, so the next click counts as a category click.
        openCategory = null;
        categories = DatabaseHelper.getInstance(requireContext()).getCategories(connection.getUid(), mediaType);
        // A blank title marks the category level; showItems puts the category name there.
        title.setText("");
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, categories));
    }

    private void showItems(String category) {
        openCategory = category;
        // The names below are built in the same order as items, so a click position picks the
        // matching model.
        items = DatabaseHelper.getInstance(requireContext()).getCategoryItems(connection.getUid(), mediaType, category);
        List<String> names = new ArrayList<>();
        for (BaseModel item : items) names.add(nameOf(item));
        title.setText(category);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }

    private void onChosen(int position) {
        // Only movie and series categories ever reach the item level, so any click there opens
        // details.
        if (openCategory != null) {
            startActivity(new Intent(requireContext(), MovieSeriesDetailActivity.class)
                    .putExtra("connectionInfoModel", connection).putExtra("media_model", items.get(position)));
        } else if (mediaType.equals("live") || mediaType.equals("epg")) {
            startActivity(new Intent(requireContext(), LiveTVActivity.class).putExtra("connectionInfoModel", connection)
                    .putExtra("media_type", mediaType).putExtra("currentlySelectedGroupName", categories.get(position)));
        } else {
            showItems(categories.get(position));
        }
    }

    /** Back while items are listed goes back to the categories; true when the key was used. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // At the category level back is not used, so it returns false and the host handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && openCategory != null) {
            showCategories();
            return true;
        }
        return false;
    }

    /** The display name of a live channel, movie or series. */
    public static String nameOf(BaseModel model) {
        // A channel is first unwrapped to its live model. Anything that is not a CatalogueModel
        // falls back to String.valueOf, so null gives "null".
        if (model instanceof LiveChannelWithEpgModel) model = ((LiveChannelWithEpgModel) model).getLiveTVModel();
        return model instanceof CatalogueModel ? ((CatalogueModel) model).getName() : String.valueOf(model);
    }
}
