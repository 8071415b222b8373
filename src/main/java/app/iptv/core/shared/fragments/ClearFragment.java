/*
 * A clear page whose newInstance stores the list type on the instance itself rather than in
 * arguments. onCreateView labels the button by that type. clear deletes the rows for the
 * connection named in the host activity's intent.
 */
package app.iptv.core.shared.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.fc.assistechomega.R;

import java.util.ArrayList;

/**
 * The last page of favourites and history: its button clears that list for the connection and
 * restarts the screen with the same extras, which then shows the emptied list.
 */
public class ClearFragment extends Fragment {
    /**
     * Held only in memory, so an instance the system recreates has it null.
     */
    private String type;

    /** Sets the list the page clears: "universal_favourite" or "universal_history"; the rest is unused. */
    public ClearFragment newInstance(String type, ArrayList<LiveChannelWithEpgModel> live, ArrayList<VodModel> vod,
                          ArrayList<SeriesModel> series, ArrayList<LiveChannelWithEpgModel> recent, Activity activity) {
        this.type = type;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored instance has no type and gives the pager an empty page.
        if (type == null) return null;
        View view = inflater.inflate(R.layout.fragment_clear, container, false);
        Button button = view.findViewById(R.id.btn_clear);
        // Any type other than universal_favourite gets the history label. This matches clear,
        // which treats every other type as history.
        button.setText(type.equals("universal_favourite") ? R.string.search_clear_favourites : R.string.search_clear_history);
        button.setOnClickListener(v -> clear());
        return view;
    }

    private void clear() {
        Activity activity = requireActivity();
        // The connection comes from the host activity's intent extra, not from this fragment. Its
        // uid selects whose entries are deleted.
        ConnectionInfoModel connection = activity.getIntent().getParcelableExtra("connectionInfoModel");
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        if (type.equals("universal_favourite")) db.clearUniversalFavourites(connection.getUid());
        else db.clearUniversalHistory(connection.getUid());
        // The copy is started before this activity finishes, so the screen is replaced rather than
        // closed.
        activity.startActivity(new Intent(activity.getIntent()));
        activity.finish();
    }
}
