/*
 * Opens MovieSeriesDetailActivity with a VodModel or SeriesModel passed as "media_model" and
 * checks which detail lines are shown and what they say. The text helper maps hidden views to
 * null, so each assertion covers both visibility and content. The cases are: a movie with few
 * fields, a series with a blank cast and a zero rating, and no model at all.
 */
package com.dorvobex.iptv.player.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.fc.assistechomega.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MovieSeriesDetailTest {

    /**
     * A null model leaves the extra out entirely, which is the case checked by
     * missingModelShowsNoDetails.
     */
    private static Activity open(Parcelable model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieSeriesDetailActivity.class);
        if (model != null) intent.putExtra("media_model", model);
        return Robolectric.buildActivity(MovieSeriesDetailActivity.class, intent).setup().get();
    }

    /** The text shown, or null when the view is hidden. */
    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // GONE and INVISIBLE both read as null.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    @Test
    public void showsMovie() {
        VodModel m = new VodModel();
        m.setName("Fast Lane");
        m.setRating(7);
        m.setAdded("2023-11-26");
        Activity a = open(m);
        assertEquals("Fast Lane", text(a, R.id.tv_detail_name));
        assertEquals("Rating: 7/10", text(a, R.id.tv_detail_rating));
        assertEquals("Added: 2023-11-26", text(a, R.id.tv_detail_date));
        assertEquals(null, text(a, R.id.tv_detail_plot));
        assertEquals(null, text(a, R.id.tv_detail_cast));
        ImageView cover = a.findViewById(R.id.iv_detail_cover);
        // With no image set, the cover shows the shape_detail_cover drawable.
        assertEquals(R.drawable.shape_detail_cover, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsSeriesAndHidesEmptyFields() {
        SeriesModel s = new SeriesModel();
        s.setName("Deep Oceans");
        s.setRating(9);
        s.setReleaseDate("2020-06-01");
        s.setGenre("Documentary");
        s.setDirector("Gil Grant");
        s.setCast(" ");
        s.setPlot("Life below 1000 m.");
        Activity a = open(s);
        assertEquals("Deep Oceans", text(a, R.id.tv_detail_name));
        assertEquals("Rating: 9/10", text(a, R.id.tv_detail_rating));
        assertEquals("Released: 2020-06-01", text(a, R.id.tv_detail_date));
        assertEquals("Genre: Documentary", text(a, R.id.tv_detail_genre));
        assertEquals("Director: Gil Grant", text(a, R.id.tv_detail_director));
        assertEquals("Life below 1000 m.", text(a, R.id.tv_detail_plot));
        assertEquals(null, text(a, R.id.tv_detail_cast));
        // A rating of 0 hides the rating line; the same model is opened again in a second
        // activity.
        s.setRating(0);
        assertEquals(null, text(open(s), R.id.tv_detail_rating));
    }

    @Test
    public void missingModelShowsNoDetails() {
        // Without a model the activity still starts, and it leaves the name and date lines hidden.
        Activity a = open(null);
        assertEquals(null, text(a, R.id.tv_detail_name));
        assertEquals(null, text(a, R.id.tv_detail_date));
    }
}
