/*
 * Builds a live screen from the host LiveTVActivity's state. The group rows come from
 * activity.channelList. A group's channels are read once from DatabaseHelper and cached in
 * activity.channelsByGroup. refresh() rebuilds the channel rows whenever the group or the playing
 * channel changes. Every play goes through play(), which stores activity.playingChannel, asks the
 * activity to reload the stream and redraws. The activity is taken in onAttach, so every method
 * here needs the fragment attached. Subclasses change the layout, the row text and the key
 * handling, and the P2P text is fed only between onResume and onPause.
 */
package com.dorvobex.iptv.player.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.fc.assistechomega.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the live screens share: the groups and the selected group's channels as text rows, and
 * the playing channel's name. Channels play through LiveTVActivity. While shown, the screen is
 * the activity's StatusListener and shows the P2P figures.
 */
public abstract class LiveBaseFragment extends Fragment implements LiveTVActivity.StatusListener {
    /** The direct url of the playing channel, as the activity hands it over. */
    public String streamUrl;
    /**
     * Set in onAttach; holds the groups, the per-group channel cache, the selected group and the
     * playing channel shared by every live screen.
     */
    protected LiveTVActivity activity;
    /**
     * Null when the layout has no view with id live_channels; refresh() then updates only the
     * playing name.
     */
    protected ListView channelsView;
    private TextView playingView;
    private TextView p2pStatusView;
    /** The latest P2P download speed, upload speed and peer count. */
    private final Object[] p2pFigures = {"0 B/s", "0 B/s", 0};
    /** The rows' channels with their programmes, as shown. */
    protected List<LiveChannelWithEpgModel> channels = new ArrayList<>();

    /**
     * Inflated by onCreateView; a subclass may return another layout, and any of the views looked
     * up in onViewCreated may then be missing.
     */
    protected int layoutId() {
        return R.layout.fragment_live_lists;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host, so these screens can only be
        // attached to LiveTVActivity.
        activity = (LiveTVActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Any of these may be null for a subclass layout; the uses in this class check for null
        // before touching them.
        playingView = view.findViewById(R.id.live_playing_name);
        p2pStatusView = view.findViewById(R.id.live_p2p_status);
        channelsView = view.findViewById(R.id.live_channels);
        ListView groupsView = view.findViewById(R.id.live_groups);
        if (groupsView != null) {
            List<String> names = new ArrayList<>();
            // Row positions follow the order of activity.channelList, and names is captured by the
            // click listener to map a clicked position back to a group name.
            for (LiveChannelModel group : activity.channelList) names.add(group.getCategory_name());
            groupsView.setAdapter(new ArrayAdapter<>(activity, R.layout.item_live_row, names));
            groupsView.setOnItemClickListener((parent, v, position, id) -> {
                // Picking a group only changes the shared selection and redraws the rows; playback
                // is left as it is.
                activity.selectedGroupName = names.get(position);
                refresh();
            });
            // A negative index is taken as no selected group, and then no row is checked.
            if (activity.indexOfSelectedGroup() >= 0) groupsView.setItemChecked(activity.indexOfSelectedGroup(), true);
        }
        // The lambda reads the field channels at click time, so the position always indexes the
        // list that the latest refresh() put behind the adapter.
        if (channelsView != null) channelsView.setOnItemClickListener((parent, v, position, id) -> choose(channels.get(position)));
        // Draws the rows for whatever group is already selected in the activity, for example one
        // chosen on another live screen.
        refresh();
        // The first screen starts the initial channel; after a mode switch the stream goes on.
        if (activity.playingChannel != null && activity.lastStreamUrl.isEmpty())
            activity.scheduleStreamReload(activity.playingChannel.getLiveTVModel());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and clearing in onPause limits the P2P updates to the time this screen
        // is in the foreground.
        activity.setStatusListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the updates while paused, so they do not reach the views of a screen that is no
        // longer shown.
        activity.setStatusListener(null);
    }

    @Override
    public void onDownloadSpeed(Object... str) {
        // Only the first vararg is used; slots 0, 1 and 2 of p2pFigures hold download, upload and
        // peers, in the order they are passed to the format string.
        showP2pFigure(0, str[0]);
    }

    @Override
    public void onUploadSpeed(Object... str) {
        showP2pFigure(1, str[0]);
    }

    @Override
    public void onPeerCount(Object... str) {
        showP2pFigure(2, str[0]);
    }

    /**
     * The figure is stored before the view is checked, so a value that arrives while the view is
     * missing still shows in the next update; for example, a lone download of "12 KB/s" formats as
     * ("12 KB/s", "0 B/s", 0) until the other two arrive.
     */
    private void showP2pFigure(int index, Object figure) {
        p2pFigures[index] = figure;
        if (p2pStatusView != null) p2pStatusView.setText(getString(R.string.live_p2p_status, p2pFigures));
    }

    /** The row of a channel. */
    protected String rowText(LiveChannelWithEpgModel channel) {
        return channel.getLiveTVModel().getName();
    }

    /** The channels of a group, read from the database the first time. */
    protected List<LiveChannelWithEpgModel> channelsOf(String group) {
        // Cache first: a group read once from the database is reused by every live screen through
        // activity.channelsByGroup.
        List<LiveChannelWithEpgModel> list = activity.channelsByGroup.get(group);
        // A database result is stored even when it is an empty list, so that group is not read
        // again; a null group gets an empty list with no lookup.
        if (list == null && group != null) {
            list = DatabaseHelper.getInstance(activity).getLiveChannels(activity.connectionInfo.getUid(), activity.dataType, group);
            activity.channelsByGroup.put(group, list);
        }
        // Callers can rely on a non-null list; the fresh empty list returned for a missing group
        // is not cached.
        return list == null ? new ArrayList<>() : list;
    }

    /** Shows the selected group's channels, marking the playing one. */
    protected void refresh() {
        // The playing name is updated even on layouts that have no channel list.
        if (playingView != null)
            playingView.setText(activity.playingChannel == null ? "" : activity.playingChannel.getLiveTVModel().getName());
        if (channelsView == null) return;
        // Reassigning the field keeps the click listeners' positions in line with the rows of the
        // new adapter.
        channels = channelsOf(activity.selectedGroupName);
        List<String> rows = new ArrayList<>();
        for (LiveChannelWithEpgModel channel : channels) rows.add(rowText(channel));
        // A new adapter is made on every call, so the rows are always rebuilt in full; the check
        // mark can only be set after setAdapter.
        channelsView.setAdapter(new ArrayAdapter<>(activity, R.layout.item_live_row, rows));
        // This is the playing channel's position in this list; it is negative when the channel is
        // not in the list, and then no row is checked.
        int playing = activity.indexOfPlayingChannel(channels);
        if (playing >= 0) channelsView.setItemChecked(playing, true);
    }

    /** Plays the chosen channel; choosing the playing one again goes full screen. */
    protected void choose(LiveChannelWithEpgModel channel) {
        // Wrapping the channel in a one-element list reuses indexOfPlayingChannel as an equality
        // test: 0 means it is the channel now playing.
        if (activity.indexOfPlayingChannel(Collections.singletonList(channel)) == 0) {
            // A second choice of the playing channel switches the screen rather than restarting
            // the stream.
            activity.showFragmentForMode(activity.fullscreenMode);
        } else {
            play(channel);
        }
    }

    protected void play(LiveChannelWithEpgModel channel) {
        // Set before the reload and the redraw, so that refresh() marks the new channel and shows
        // its name.
        activity.playingChannel = channel;
        activity.scheduleStreamReload(channel.getLiveTVModel());
        refresh();
    }

    /** Plays the next (by 1) or previous (by -1) channel of the selected group. */
    protected boolean step(int by) {
        // Reads the group afresh instead of using the field channels, because on layouts without a
        // channel list refresh() returns before filling that field.
        List<LiveChannelWithEpgModel> list = channelsOf(activity.selectedGroupName);
        // A group with no channels reports the key as unused.
        if (list.isEmpty()) return false;
        int index = activity.indexOfPlayingChannel(list);
        // Wraps at both ends: with 5 channels, index 4 stepping by 1 gives floorMod(5, 5) = 0, and
        // index 0 stepping by -1 gives floorMod(-1, 5) = 4; if the playing channel is not in this
        // group, the first channel plays.
        play(list.get(index < 0 ? 0 : Math.floorMod(index + by, list.size())));
        return true;
    }

    /** Channel up and down switch channels; true when the key was used. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Reports the key as consumed whenever the selected group has channels.
        if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP) return step(1);
        if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) return step(-1);
        return false;
    }

    /** False: Back is left to the activity. */
    public boolean handleBackPressed() {
        return false;
    }

    public void setStreamUrl(String url) {
        streamUrl = url;
    }
}
