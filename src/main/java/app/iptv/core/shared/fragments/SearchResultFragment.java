/*
 * A result page whose state lives in fields that newInstance sets on an existing instance. The
 * type picks the layout manager and the row layout. items merges channels, movies and series into
 * one BaseModel list. ItemAdapter labels each row through CategoryListFragment.nameOf and sends a
 * click to open, which builds the intent by the model's class. The host calls handleKeyDown to
 * move D-pad focus into the list.
 */
package app.iptv.core.shared.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.activities.MovieSeriesDetailActivity;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.fc.assistechomega.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.player.core.lib.fragments.CategoryListFragment;

/**
 * One page of the search, favourites and history screen: the live channels, movies or series
 * found. Choosing a channel plays it, choosing a movie or series opens its details.
 */
public class SearchResultFragment extends Fragment {
    /**
     * Null on an instance the system restored; onCreateView then returns no view.
     */
    private String type;
    private final List<BaseModel> items = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Fills the page of the given type ("live", "movie" or "series") with the lists passed; recent
     * and activity are unused, the page reaches its screen through getActivity().
     */
    public SearchResultFragment newInstance(String type, ArrayList<LiveChannelWithEpgModel> live, ArrayList<VodModel> vod,
                          ArrayList<SeriesModel> series, ArrayList<LiveChannelWithEpgModel> recent, Activity activity) {
        this.type = type;
        // Cleared first, so a second newInstance call on the same object replaces the results
        // instead of appending.
        items.clear();
        // Null lists are skipped, and the order is always channels, then movies, then series. For
        // example, 2 channels and 3 movies put the channels at positions 0–1 and the movies at
        // 2–4.
        for (List<? extends BaseModel> list : Arrays.asList(live, vod, series)) {
            if (list != null) items.addAll(list);
        }
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page restored by the system has no list; the screen loads new pages itself.
        if (type == null) return null;
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_search_result, container, false);
        // Live channels form one column, while movies and series form a grid of 4 per row.
        recyclerView.setLayoutManager(type.equals("live") ? new LinearLayoutManager(getContext())
                : new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(new ItemAdapter());
        return recyclerView;
    }

    /**
     * Down while the focus is outside this page's list (search box, tabs) moves it to the first
     * result. Returns whether the key was used.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Only down is handled, and only while the list exists and does not hold focus. Down
        // inside the list keeps its normal movement.
        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN || recyclerView == null || recyclerView.hasFocus()) return false;
        // This is null when item 0 is not laid out, as with an empty result or a first row
        // scrolled out of view. The method then returns false and lets the key go on.
        View first = recyclerView.getLayoutManager().findViewByPosition(0);
        return first != null && first.requestFocus();
    }

    private void open(BaseModel model) {
        Activity activity = requireActivity();
        Intent intent;
        // A channel opens the live player and passes its own category name as
        // currentlySelectedGroupName. Every other model goes to the details screen under
        // media_model.
        if (model instanceof LiveChannelWithEpgModel) {
            intent = new Intent(activity, LiveTVActivity.class).putExtra("media_type", "live")
                    .putExtra("currentPlayingChannel", model)
                    .putExtra("currentlySelectedGroupName", ((LiveChannelWithEpgModel) model).getLiveTVModel().getCategory_name());
        } else {
            intent = new Intent(activity, MovieSeriesDetailActivity.class).putExtra("media_model", model);
        }
        // The connection is read from the host activity's intent and added to either intent. A
        // host without that extra passes null.
        ConnectionInfoModel connection = activity.getIntent().getParcelableExtra("connectionInfoModel");
        startActivity(intent.putExtra("connectionInfoModel", connection));
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row of a page uses the same layout, chosen by type, so viewType is ignored.
            // The empty anonymous subclass is needed because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    type.equals("live") ? R.layout.item_search_live : R.layout.item_search_vod, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseModel model = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.text_search_name)).setText(CategoryListFragment.nameOf(model));
            // The listener captures the bound model, not the position, so a click opens exactly
            // the item shown in that row.
            holder.itemView.setOnClickListener(v -> open(model));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
