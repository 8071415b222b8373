/*
 * Builds a details view for one media model passed in the arguments bundle. newInstance parcels
 * the model, and onCreateView unpacks it and picks fields by its concrete class. Each field then
 * goes to show, which fills or hides one TextView. A series supplies name, rating, release date,
 * genre, director, cast and plot. A movie supplies only name, rating and added date, so its other
 * rows stay hidden. Any other model leaves every row hidden.
 */
package app.core.ui.base.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.fc.assistechomega.R;

/** Shows the stored details of a movie (VodModel) or a series (SeriesModel); empty fields are hidden. */
public class MovieSeriesDetailFragment extends Fragment {
    private static final String ARG_MODEL = "media_model";

    /**
     * param2 is never read. Only the model goes into the arguments, under ARG_MODEL.
     */
    public static MovieSeriesDetailFragment newInstance(BaseModel mediaModel, String param2) {
        MovieSeriesDetailFragment fragment = new MovieSeriesDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MODEL, mediaModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_series_detail, container, false);
        // getParcelable gives null when the key is missing. A null model fails both instanceof
        // checks and leaves every row hidden.
        BaseModel model = requireArguments().getParcelable(ARG_MODEL);
        // Every field starts null, so a field the model type does not set keeps its row hidden.
        // dateLabel defaults to the "added" label, and only a series switches it to "released".
        String name = null, date = null, genre = null, director = null, cast = null, plot = null;
        int rating = 0, dateLabel = R.string.detail_added;
        if (model instanceof SeriesModel) {
            SeriesModel s = (SeriesModel) model;
            name = s.getName();
            rating = s.getRating();
            dateLabel = R.string.detail_released;
            date = s.getReleaseDate();
            genre = s.getGenre();
            director = s.getDirector();
            cast = s.getCast();
            plot = s.getPlot();
        } else if (model instanceof VodModel) {
            VodModel v = (VodModel) model;
            name = v.getName();
            rating = v.getRating();
            date = v.getAdded();
        }
        // Format 0 shows the raw value with no label. The name and the plot use it.
        show(view, R.id.tv_detail_name, 0, name);
        // A rating of 0 or less counts as absent and hides the row. For example, 0 hides the row,
        // while 7 shows detail_rating formatted with "7".
        show(view, R.id.tv_detail_rating, R.string.detail_rating, rating > 0 ? String.valueOf(rating) : null);
        show(view, R.id.tv_detail_date, dateLabel, date);
        show(view, R.id.tv_detail_genre, R.string.detail_genre, genre);
        show(view, R.id.tv_detail_director, R.string.detail_director, director);
        show(view, R.id.tv_detail_cast, R.string.detail_cast, cast);
        show(view, R.id.tv_detail_plot, 0, plot);
        return view;
    }

    /** Sets the text (through format when not 0), or hides the view when value is empty. */
    private void show(View root, int id, int format, String value) {
        TextView view = root.findViewById(id);
        // A whitespace-only value counts as empty, so "  " hides the row just as null does.
        boolean empty = value == null || value.trim().isEmpty();
        view.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Text is set only when the row is visible, so a hidden view keeps whatever text the
        // layout gave it.
        if (!empty) view.setText(format == 0 ? value : getString(format, value));
    }
}
