/*
 * Shows one of three lists for a connection (a live search, universal favourites or universal
 * history), split into live, movie and series tabs. onCreate binds views and reads the connection
 * and media_type extras. configureForMediaType then sets up the header and starts a
 * SearchLoaderTask, at once for favourites and history, or one second after each typed query for
 * search. The task reads the database on a background thread and sorts the rows into the
 * liveChannels, vodModels and seriesModels fields, which its onPostExecute hands to setupViewPager
 * and setupTabs on the main thread. Key and back presses are routed by the current page or the
 * focused view.
 */
package com.dorvobex.iptv.player.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fc.assistechomega.R;
import com.google.android.material.tabs.TabLayout;
import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;
import com.dorvobex.iptv.player.views.PageHeaderView;
import com.dorvobex.iptv.player.views.SearchEditTextView;

import java.util.ArrayList;
import java.util.List;

import app.iptv.core.shared.adapters.SearchPagerAdapter;
import com.dorvobex.iptv.player.base.BaseActivity;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import app.iptv.core.shared.fragments.ClearFragment;
import app.iptv.core.shared.fragments.SearchResultFragment;
import com.dorvobex.iptv.player.utils.DebugLogger;

/**
 * Activity that shows universal search results, favourites or history split
 * into live, movie and series tabs.
 */
public class UniversalSearchHistoryLiveActivity extends BaseActivity {

    public static final String TAG = UniversalSearchHistoryLiveActivity.class.getSimpleName();
    public ConnectionInfoModel connectionInfoModel;
    /**
     * Filled by SearchLoaderTask.doInBackground on a background thread and read in its
     * onPostExecute on the main thread; each run that gets non-null results replaces all three
     * lists with new ones.
     */
    public ArrayList<LiveChannelWithEpgModel> liveChannels;
    public ArrayList<VodModel> vodModels;
    public ArrayList<SeriesModel> seriesModels;
    public ArrayList<LiveChannelWithEpgModel> epgChannels;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ProgressBar progressBar;
    public String mediaType;
    public LinearLayout contentLayout;
    public TextView noDataText;
    public PageHeaderView headerView;
    /**
     * One title per pager page, added in the same order as the pages in setupViewPager, so index i
     * names page i; setupTabs relies on that match.
     */
    public ArrayList<String> tabTitles;
    public SearchPagerAdapter pagerAdapter;
    /**
     * Ends up as the last non-empty type added in setupViewPager, checked in the order live,
     * movie, series; it is left unchanged when all three lists are empty.
     */
    public String currentType = "";
    /**
     * Index of the page shown in viewPager, kept in step by onPageSelected and reset with each new
     * adapter; onKeyDown uses it to pick the fragment that gets key events.
     */
    public int currentPage = 0;
    /**
     * Set to this in onCreate; the static getActivity accessor returns it for database calls and
     * intents.
     */
    public UniversalSearchHistoryLiveActivity activity;
    /**
     * Built on the thread that creates the activity, the main thread, so posted search runs
     * execute there and may start an AsyncTask.
     */
    public Handler searchHandler = new Handler();
    /**
     * Holds only the latest search task; favourite and history loads are started without being
     * stored here.
     */
    public SearchLoaderTask searchTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A search still waiting or loading when the screen goes is dropped.
        searchHandler.removeCallbacksAndMessages(null);
        if (searchTask != null) searchTask.cancel(true);
    }

    /**
     * When a result item has focus, back returns focus to the search box and keeps the screen
     * open; with any other focus, or none, the default back handling runs.
     */
    @Override
    public void onBackPressed() {

        if (activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getId() == R.id.frame_vod || activity.getCurrentFocus().getId() == R.id.ll_live_channel_item) {
                headerView.searchEditText.requestFocus();
                return;
            } else if (activity.getCurrentFocus().getId() == R.id.et_search) {
                super.onBackPressed();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_search_history_live);
        activity = this;
        // bindViews has to come before readIntentExtras, because configureForMediaType uses
        // headerView, tabLayout and viewPager right away.
        bindViews();
        readIntentExtras();
    }

    /**
     * Gives the fragment on the current page the first chance at the key; only
     * SearchResultFragment pages take part, so on the clear page or with no adapter the key goes
     * straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            if (pagerAdapter.getItem(currentPage) instanceof SearchResultFragment) {
                if (((SearchResultFragment) pagerAdapter.getItem(currentPage)).handleKeyDown(keyCode, event))
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Method to read the connection and the media type from the intent
     */
    private void readIntentExtras() {
        // Read by the keys connectionInfoModel and media_type, the same keys the empty-query
        // restart puts on its intent.
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        // If either extra is missing, nothing is configured or loaded and the screen keeps its
        // layout defaults.
        if (connectionInfoModel != null && mediaType != null)
            configureForMediaType();
    }

    /**
     * Method to initialise the views
     */
    private void bindViews() {
        headerView = findViewById(R.id.header_view);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        progressBar = findViewById(R.id.progressBar);
        noDataText = findViewById(R.id.text_no_data_found);
        contentLayout = findViewById(R.id.ll_data);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
    }


    /**
     * Must run after setupViewPager has set the adapter, since setupWithViewPager builds the tabs
     * from the adapter's pages. The loop then gives tab i a custom view titled tabTitles.get(i),
     * which assumes one tab per title, as setupViewPager pairs each title with one addFragment
     * call.
     */
    private void setupTabs() {
        if (tabTitles != null && tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabTitles.size(); i++) {
                View tabView = LayoutInflater.from(activity).inflate(R.layout.layout_search_tab, null);
                TextView txtTitle = tabView.findViewById(R.id.tab_text);
                txtTitle.setText(tabTitles.get(i));
                tabLayout.getTabAt(i).setCustomView(tabView);
            }
        }
    }

    /**
     * Method that creates the section to be shown inside viewpager
     *
     * @param viewPager     the viewpager widget
     * @param liveArrayList the livechannel arraylist
     * @param vodArrayList  the vod channel arraylist
     * @param seriesList    the series channel arraylist
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<LiveChannelWithEpgModel> liveArrayList,
                                ArrayList<VodModel> vodArrayList, ArrayList<SeriesModel> seriesList, ArrayList<LiveChannelWithEpgModel> recentList) {
        Log.e(TAG, "setupViewPager: vodList:" + vodArrayList.size() );
        Log.e(TAG, "setupViewPager: seriesList:" + seriesList.size() );
        // Each load builds a new adapter and a new title list rather than adding to the previous
        // ones.
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());

        tabTitles = new ArrayList<>();


        // Tabs are added only for non-empty lists, in the order live, movie, series. For example,
        // 3 live channels, no movies and 2 series give the pages Live TV and Series, plus the
        // clear page outside search mode.
        if (liveArrayList != null && liveArrayList.size() > 0) {
            currentType = "live";
            tabTitles.add(activity.getString(R.string.str_dashboard_live_tv));
            pagerAdapter.addFragment(new SearchResultFragment().newInstance("live", liveArrayList,
                    null, null,null,this), activity.getString(R.string.str_dashboard_live_tv));
            pagerAdapter.notifyDataSetChanged();
        }
        if (vodArrayList != null && vodArrayList.size() > 0) {
            currentType = "movie";
            tabTitles.add(activity.getString(R.string.str_dashboard_movie));
            pagerAdapter.addFragment(new SearchResultFragment().newInstance("movie", null,
                    vodArrayList, null,null,this), activity.getString(R.string.str_dashboard_movie));
            pagerAdapter.notifyDataSetChanged();
        }
        if (seriesList != null && seriesList.size() > 0) {
            currentType = "series";
            tabTitles.add(activity.getString(R.string.str_dashboard_series));
            pagerAdapter.addFragment(new SearchResultFragment().newInstance("series", null,
                    null, seriesList,null,this), activity.getString(R.string.str_dashboard_series));
            pagerAdapter.notifyDataSetChanged();
        }

        // Outside search mode a clear page is always added last. Its tab shows the action_settings
        // string from tabTitles, since setupTabs takes the text from there, so favourites and
        // history always reach the branch that shows tabs.
        if (!mediaType.equals("universal_search")) {
            tabTitles.add(activity.getResources().getString(R.string.action_settings));
            pagerAdapter.addFragment(new ClearFragment().newInstance(mediaType, null,
                    null, null,null,this), "Clear");
        }
        // In search mode, with no live, movie or series matches, the title list is empty and the
        // no-data text is shown instead of the tabs.
        if (tabTitles.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            // A new adapter starts on its first page without an onPageSelected call, so the page
            // tracked for onKeyDown goes back to 0 too.
            currentPage = 0;
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
        } else {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets up the header and loads the data according to the media type
     * (search, favourites or history).
     */
    public void configureForMediaType() {
        // Stays empty for a media type other than the three handled, which leaves the title blank.
        String pageTitle = "";


        // Search mode starts with the tabs hidden and nothing loaded; results appear only after a
        // query is entered.
        if (mediaType.equals("universal_search")) {
            Analytics.trackEvent("Universal Search");
            headerView.titleLayout.setVisibility(View.GONE);
            headerView.searchLayout.setVisibility(View.VISIBLE);
            headerView.searchEditText.requestFocus();
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            pageTitle = activity.getString(R.string.str_search);
            headerView.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            headerView.searchEditText.setSearchListener(new SearchEditTextView.SearchListener() {
                @Override
                    public void onSearch(final CharSequence query) {
                        // Each search call posts its own run 1000 ms later. None is removed while
                        // the screen lives, so every query triggers its own load.
                        searchHandler.postDelayed(new Runnable() {
                            public void run() {
                                // Runs on the main thread one second after the query arrived,
                                // using the query captured for this call.
                                if(getPagerAdapter(UniversalSearchHistoryLiveActivity.this)!=null){
                                    getPagerAdapter(UniversalSearchHistoryLiveActivity.this).notifyDataSetChanged();
                                }
                                if(getTabTitles(UniversalSearchHistoryLiveActivity.this)!=null){
                                    getTabTitles(UniversalSearchHistoryLiveActivity.this).clear();
                                }

                                // An empty query opens a fresh instance of this screen in search
                                // mode and finishes this one. The lines below still run, but
                                // doInBackground skips the database for an empty query, so results
                                // stay null.
                                if(query.toString().equals("")){
                                    Intent intent = new Intent(getActivity(UniversalSearchHistoryLiveActivity.this), UniversalSearchHistoryLiveActivity.class);
                                    intent.putExtra("connectionInfoModel", connectionInfoModel);
                                    intent.putExtra("media_type", "universal_search");
                                    startActivity(intent);
                                    finish();
                                }
                                Log.e(getTag(), "run: query:" + query.toString());
                                // Replaces the stored task, so onDestroy can cancel only the
                                // newest one.
                                searchTask = new SearchLoaderTask(query.toString());
                                searchTask.execute();
                            }
                        }, 1000);

                    }
                }
            );
        } else {
            // The same analytics event is sent for both favourites and history.
            Analytics.trackEvent("Universal Favourite");
            if (mediaType.equals("universal_favourite")) {
                pageTitle = activity.getString(R.string.str_favourites);
            } else if (mediaType.equals("universal_history")) {
                pageTitle = activity.getString(R.string.str_history);
            }
            headerView.titleLayout.setVisibility(View.VISIBLE);
            headerView.searchLayout.setVisibility(View.GONE);
            headerView.headerActionView.setVisibility(View.GONE);
            headerView.headerInfoView.setVisibility(View.GONE);
            headerView.headerIconView.setVisibility(View.GONE);
            headerView.headerStatusView.setVisibility(View.GONE);
            headerView.headerOptionView.setVisibility(View.GONE);
            // The empty query is ignored here; outside search mode doInBackground picks its query
            // by media type alone.
            new SearchLoaderTask("").execute();

        }
        headerView.titleText.setText(pageTitle);

    }

    /**
     * AsyncTask that loads the favourites, the history or the search results from
     * the database and splits them into live, movie and series lists.
     */
    @SuppressLint("StaticFieldLeak")
    public class SearchLoaderTask extends AsyncTask<Void, Void, Void> {
        /**
         * Null for each new task, and it stays null when no database call is made, as for an empty
         * search query or an unknown media type; onPostExecute reads null as nothing to show.
         */
        public List<BaseModel> results;
        public String query = "";

        public SearchLoaderTask(String query) {
            this.query = query;
        }

        @Override
        public Void doInBackground(Void... voids) {

            if (results != null && !results.isEmpty())
                results.clear();

            // Each mode calls one DatabaseHelper query keyed by the connection's uid; search also
            // passes the query text.
            if (mediaType.equals("universal_favourite"))
                results = DatabaseHelper.getInstance(getActivity(activity)).getUniversalFavourites(
                        connectionInfoModel.getUid());
            else if (mediaType.equals("universal_history")) {
                results = DatabaseHelper.getInstance(getActivity(activity)).getUniversalHistory(
                        connectionInfoModel.getUid());
            } else if (mediaType.equals("universal_search")) {

                DebugLogger.log("search123_search_query", String.valueOf(query));
                if(!TextUtils.isEmpty(query)){

                    results = DatabaseHelper.getInstance(getActivity(activity)).searchUniversal(
                            connectionInfoModel.getUid(), query);
                }
            }

            DebugLogger.log("search123_baseList",String.valueOf(results));
            // The three lists are rebuilt only for non-null results, and rows of any other
            // BaseModel type are dropped. For example, favourites of a live channel, a movie and
            // another live channel give 2 live entries and 1 movie.
            if (results != null) {
                liveChannels = new ArrayList<>();
                vodModels = new ArrayList<>();
                seriesModels = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    BaseModel baseModel = results.get(i);
                    if (baseModel instanceof LiveChannelWithEpgModel) {
                        liveChannels.add((LiveChannelWithEpgModel) baseModel);
                    } else if (baseModel instanceof VodModel) {
                        vodModels.add((VodModel) baseModel);
                    } else if (baseModel instanceof SeriesModel) {
                        seriesModels.add((SeriesModel) baseModel);
                    }
                }


                DebugLogger.log("search123_liveChannelList11111",String.valueOf(liveChannels.size()));
                DebugLogger.log("search123_vodList11111",String.valueOf(vodModels.size()));
                DebugLogger.log("search123_seriesList11111",String.valueOf(seriesModels.size()));
            }

            return null;
        }

        /**
         * Runs on the main thread before the load, showing the spinner and hiding any earlier
         * no-data text.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getProgressBar(UniversalSearchHistoryLiveActivity.this).setVisibility(View.VISIBLE);
            getNoDataText(UniversalSearchHistoryLiveActivity.this).setVisibility(View.GONE);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            getProgressBar(UniversalSearchHistoryLiveActivity.this).setVisibility(View.GONE);
            // With null results the tab bar and pager are hidden, and the no-data text stays
            // hidden as onPreExecute left it, so only the header shows.
            if (results == null) {
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);

            } else {
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                if(getTabTitles(UniversalSearchHistoryLiveActivity.this)!=null){
                    getTabTitles(UniversalSearchHistoryLiveActivity.this).clear();
                }
                // Reads the lists written by doInBackground. setupViewPager builds the pages, and
                // refreshTabs must follow it so the tab strip matches the new adapter.
                populateViewPager(UniversalSearchHistoryLiveActivity.this, viewPager, liveChannels, vodModels, seriesModels, epgChannels);
                refreshTabs(UniversalSearchHistoryLiveActivity.this);

            }
        }

    }

    /**
     * Static accessors and wrappers that read fields of, or call methods on, the given instance;
     * the inner task and the delayed search run reach the activity through them.
     */
    public static SearchPagerAdapter getPagerAdapter(UniversalSearchHistoryLiveActivity activity){
            return activity.pagerAdapter;
    }
    public static ArrayList getTabTitles(UniversalSearchHistoryLiveActivity activity){
        return activity.tabTitles;
    }
    public static UniversalSearchHistoryLiveActivity getActivity(UniversalSearchHistoryLiveActivity activity){
        return activity.activity;
    }
    public static String getTag(){
        return TAG;
    }
    public static ProgressBar getProgressBar(UniversalSearchHistoryLiveActivity activity){
       return activity.progressBar;
    }
    public static TextView getNoDataText(UniversalSearchHistoryLiveActivity activity){
       return activity.noDataText;
    }
    public static void populateViewPager(UniversalSearchHistoryLiveActivity activity , ViewPager viewPager,ArrayList liveArrayList,
                                          ArrayList vodArrayList, ArrayList seriesList, ArrayList recentList){
        activity.setupViewPager(viewPager,liveArrayList,vodArrayList,seriesList,recentList);
    }
    public static void refreshTabs(UniversalSearchHistoryLiveActivity activity){
        activity.setupTabs();
    }
}
