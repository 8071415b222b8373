/*
 * Hosts the category list screen for one media type and keeps that type's cached catalog fresh.
 * onCreate reads the connection and media type from the intent, may first open ArchiveActivity
 * when a pending archive flag is set, then shows a CategoryListFragment, and one second later
 * checks whether the type is due for its daily refresh. A refresh is a chain of requests: a
 * category request fills the shared categoryNames map, then a streams request hands each stream
 * list and that map to FetchDataActivity's parsers, and the final step stores today's date so the
 * type is not reloaded again that day. A loading dialog covers each chain, and the chain's
 * callbacks close it when it ends or fails.
 */
package com.dorvobex.iptv.player.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.fc.assistechomega.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import com.dorvobex.iptv.player.base.BaseActivity;
import app.player.core.lib.fragments.CategoryListFragment;
import app.player.core.lib.remote.AdHelper;
import app.iptv.player.core.network.HttpRequestTask;
import app.iptv.player.core.network.HttpRequestTask.RequestCallback;
import com.dorvobex.iptv.player.utils.DebugLogger;
import com.dorvobex.iptv.player.utils.EpgImporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CategoryListActivity extends BaseActivity {

    public static final String TAG = "CategoryListActivity";
    public FragmentManager fragmentManager;
    /**
     * Fragment last placed by showFragment; onKeyDown forwards keys to it while it is a
     * CategoryListFragment.
     */
    public Fragment currentFragment;
    /**
     * Server credentials and base URL from the intent; every request here posts its username and
     * password to getDomain_url() plus "/player_api.php".
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Passed as the last argument of CategoryListFragment.newInstance.
     */
    public boolean archiveFlag = false;
    /**
     * Compared against "live", "epg", "movie" and "series" in readIntentAndRoute and
     * refreshStaleData; any other value still shows the fragment but matches no archive or refresh
     * branch.
     */
    public String mediaType;
    /**
     * Starts false, so the first onResume after onCreate does not route a second time.
     */
    public boolean resumeArchive = false;
    /**
     * Category id to display name, rebuilt by whichever category callback last got a response and
     * read by the streams step that follows. Each name gets "_" plus its position in the server
     * array, so the second entry with category_id "7" and category_name "News" is stored as "7" ->
     * "News_1". A repeated id keeps the later entry.
     */
    public HashMap<String, String> categoryNames;
    public BaseModel seriesInfo;
    /**
     * Filled by initAdView; it must be set before readIntentAndRoute passes it to AdHelper.loadAd.
     */
    public FrameLayout adContainer;
    /**
     * Set to this at the start of onCreate; getSelf returns it, so a read before then gets null.
     */
    public CategoryListActivity self;
    /**
     * Holds only the most recent dialog from showLoadingDialog; a second call replaces the
     * reference, so dismissLoading then closes only the newer dialog.
     */
    public Dialog loadingDialog;
    /**
     * Created lazily and reset to the current time before each date is formatted; shared by
     * refreshStaleData and the success handlers.
     */
    public Calendar calendar;
    /**
     * Chooses between the two jobs that share the live request chain: true for a channel refresh,
     * false for an EPG refresh. It picks the dialog text, which update date is stored, and whether
     * the EPG import runs.
     */
    public boolean liveRefresh;
    public ProgressDialog progressDialog;

    /**
     * First step of the live and EPG refresh: fetches the live categories, and onSuccess hands the
     * map to LiveStreamsTask for the streams.
     */
    public RequestCallback liveCategoryListener = new RequestCallback() {
        @Override
        public void onStart() {
            // The text says "Channel" when liveRefresh is true and "EPG" otherwise;
            // fetchLiveCategories sets the flag before the request starts.
            showLoadingDialog(CategoryListActivity.this,"Please wait Refreshing "+(isLiveRefresh(CategoryListActivity.this)?"Channel":"EPG")+" ...");
        }

        @Override
        public RequestBody buildFormBody() {
            // Form body with the credentials and the get_live_categories action; the other
            // callbacks build the same body with a different action value.
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", connectionInfo.getUsername()).addFormDataPart("password", connectionInfo.getPassword()).addFormDataPart("action", "get_live_categories").build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onResponse(String response) {
            // A fresh map is made for each response, so categories from an earlier refresh of
            // another type do not carry over.
            categoryNames = new HashMap<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("category_id");
                    // Appending the array index keeps two categories with the same name distinct.
                    String name = jsonObject.getString("category_name") + "_" + i;
                    categoryNames.put(id, name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dismissLoading();
                DebugLogger.log("CategoryListActivitylive_category_ee", String.valueOf(e));
                // HttpRequestTask reports this through onError, so no streams are fetched.
                throw new IllegalStateException(e);
            }
        }
        @Override
        public void onSuccess() {
            // The streams step posts to the same endpoint with its own action.
            String url = connectionInfo.getDomain_url() + "/player_api.php";
            DebugLogger.log("CategoryListActivityhashMap", String.valueOf(categoryNames));
            // LiveStreamsTask keeps this map reference, so a later category response that replaces
            // the field does not change what the download uses.
            new LiveStreamsTask(categoryNames).execute(url);
            DebugLogger.log("CategoryListActivitylive_category_success", String.valueOf(url));
        }
        @Override
        public void onError(String message) {
            // Closes the dialog opened in onStart; no streams request is made.
            dismissLoading();
        }
    };

    /**
     * Static accessor used by the anonymous callbacks and LiveStreamsTask to read liveRefresh.
     */
    public static boolean isLiveRefresh(CategoryListActivity categoryListActivity) {
        return categoryListActivity.liveRefresh;
    }

    /**
     * First step of the movie refresh. errorMessage, declared on this line, is set only by a
     * failed parse, and while it is non-null onSuccess ends the chain instead of requesting
     * streams.
     */
    public RequestCallback movieCategoryListener = new RequestCallback() {  public String errorMessage = null;
        @Override
        public void onStart() {
            // The dialog opened here stays up through the streams step, whose onStart shows
            // nothing; movieStreamListener closes it.
            showLoadingDialog(CategoryListActivity.this, "Please wait Refreshing Movie...");
        }

        @Override
        public RequestBody buildFormBody() {
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", connectionInfo.getUsername()).addFormDataPart("password", connectionInfo.getPassword()).addFormDataPart("action", "get_vod_categories").build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onResponse(String response) {
            categoryNames = new HashMap<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("category_id");
                    String name = jsonObject.getString("category_name") + "_" + i;
                    categoryNames.put(id, name);
                }
            } catch (JSONException e) {
                dismissLoading();
                e.printStackTrace();
                // The failure is recorded rather than thrown, so the request still reaches
                // onSuccess, which checks this field.
                errorMessage=getSelf(CategoryListActivity.this).getString(R.string.unknown);
            }
        }

        @Override
        public void onSuccess() {
            // Continues only when parsing succeeded and at least one category was read; an empty
            // array or a parse failure just closes the dialog and leaves the movie update date
            // unchanged, so the next staleness check tries again.
            if (errorMessage == null) {
                DebugLogger.log("CategoryListActivity_movieCategoryListener", "movieCategoryListener");
                if (categoryNames != null && categoryNames.size() > 0) {
                    String url = connectionInfo.getDomain_url() + "/player_api.php";
                    DebugLogger.log("CategoryListActivitymovie_url", String.valueOf(url));
                    new HttpRequestTask(getSelf(CategoryListActivity.this), 11111, url, null, movieStreamListener).execute();
                } else {
                    dismissLoading();
                }
            } else {
                dismissLoading();
            }

        }
        @Override
        public void onError(String message) {
            dismissLoading();
        }
    };

    /**
     * Second step of the movie refresh, started only from movieCategoryListener.onSuccess.
     */
    public RequestCallback movieStreamListener = new RequestCallback() {  public String errorMessage = null;

        @Override
        public void onStart() {
        }

        @Override
        public RequestBody buildFormBody() {
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", connectionInfo.getUsername()).addFormDataPart("password", connectionInfo.getPassword()).addFormDataPart("action", "get_vod_streams").build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onResponse(String response) {
            // Parsing and storing are left to FetchDataActivity.parseVodStreams, which gets the
            // category map filled in the previous step and this callback's own errorMessage field.
            FetchDataActivity.parseVodStreams(response, getSelf(CategoryListActivity.this), connectionInfo, errorMessage, "CategoryListActivity", categoryNames);

        }

        @Override
        public void onSuccess() {
            DebugLogger.log("CategoryListActivityonSuccess", "onSuccess");
            // Stamps today's date in the same format refreshStaleData compares against, so the
            // movie reload is skipped for the rest of the day.
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.setTimeInMillis(System.currentTimeMillis());
            String formatedDate = DateFormat.format("dd-MMM-yyyy", calendar).toString();
            Log.e(TAG, "onFinish: date:" + formatedDate);
            MyApplication.getInstance().getPrefManager().setMovieUpdateDate(formatedDate);
            dismissLoading();
        }

        @Override
        public void onError(String message) {
            // A failure leaves the movie update date unchanged, so the next staleness check
            // retries the whole chain.
            dismissLoading();
            DebugLogger.log("CategoryListActivityonError", "onError");
            DebugLogger.log("CategoryListActivityerror", String.valueOf(message));
        }
    };
    /**
     * First step of the series refresh. onStart shows nothing because SeriesFetchTask.onPreExecute
     * has already opened the dialog before this request begins.
     */
    public RequestCallback seriesCategoryListener = new RequestCallback() {   public String errorMessage = null;
         @Override
        public void onStart() {
        }

        @Override
        public RequestBody buildFormBody() {
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", connectionInfo.getUsername()).addFormDataPart("password", connectionInfo.getPassword()).addFormDataPart("action", "get_series_categories").build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onResponse(String response) {
            // Same parsing as the movie step; a failure sets errorMessage for onSuccess to check.
            categoryNames = new HashMap<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("category_id");
                    String name = jsonObject.getString("category_name") + "_" + i;
                    categoryNames.put(id, name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dismissLoading();
                errorMessage=getSelf(CategoryListActivity.this).getString(R.string.unknown);
            }

        }
        @Override
        public void onSuccess() {
            // Same gate as the movie chain: no parse error and a non-empty map, otherwise the
            // dialog closes.
            if (errorMessage == null) {
                DebugLogger.log("CategoryListActivity_seriesCategoryListener", "seriesCategoryListener");
                if (categoryNames != null && categoryNames.size() > 0) {
                    String url = connectionInfo.getDomain_url() + "/player_api.php";
                    DebugLogger.log("CategoryListActivitymovie_url", String.valueOf(url));
                    // The series streams request; seriesStreamListener ends the chain.
                    new HttpRequestTask(getSelf(CategoryListActivity.this), 11111, url, null, seriesStreamListener).execute();
                } else {
                    dismissLoading();
                }

            } else {
                dismissLoading();
            }
        }

        @Override
        public void onError(String message) {
            dismissLoading();
        }

    };

    /**
     * Second step of the series refresh, started only from seriesCategoryListener.onSuccess.
     */
    public RequestCallback seriesStreamListener = new RequestCallback() {public String errorMessage = null;

         @Override
        public void onStart() {
        }

        @Override
        public RequestBody buildFormBody() {
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", connectionInfo.getUsername()).addFormDataPart("password", connectionInfo.getPassword()).addFormDataPart("action", "get_series").build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onResponse(String response) {
            // FetchDataActivity.parseSeriesStreams stores the series list using the category map
            // from the previous step.
            FetchDataActivity.parseSeriesStreams(response, getSelf(CategoryListActivity.this), connectionInfo, errorMessage, "CategoryListActivity", categoryNames);
        }

        @Override
        public void onSuccess() {
            DebugLogger.log("CategoryListActivityonSuccess", "onSuccess");
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.setTimeInMillis(System.currentTimeMillis());
            String formatedDate = DateFormat.format("dd-MMM-yyyy", calendar).toString();
            Log.e(TAG, "onFinish: date:" + formatedDate);
            // Marks series as updated today, which stops refreshStaleData from repeating the chain
            // until the formatted date string changes.
            MyApplication.getInstance().getPrefManager().setSeriesUpdateDate(formatedDate);
            dismissLoading();
        }

        @Override
        public void onError(String message) {
            dismissLoading();
            DebugLogger.log("CategoryListActivityonError", "onError");
            DebugLogger.log("CategoryListActivityerror", String.valueOf(message));

        }
    };


    /**
     * Reads the intent extras and either opens ArchiveActivity first or just shows the category
     * fragment. It runs from onCreate, from onResume after an archive launch, and from
     * onActivityResult for request code 1000.
     */
    private void readIntentAndRoute() {
        fragmentManager = getSupportFragmentManager();
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        seriesInfo = getIntent().getParcelableExtra("series_info_model");
        // Without a connection no archive flag is checked and no fragment is shown; only the ad is
        // loaded.
        if (connectionInfo != null) {
            // mediaType must not be null whenever connectionInfo is present. "live" and "epg"
            // share the live archive flag. Each pending flag is cleared before ArchiveActivity
            // starts, so it opens once per flag. resumeArchive makes the next onResume run this
            // method once again.
            if (MyApplication.getInstance().getPrefManager().isLiveArchivePending() && (mediaType.equals("live") || mediaType.equals("epg"))) {
                MyApplication.getInstance().getPrefManager().setLiveArchivePending(false);
                resumeArchive = true;
                Intent archiveIntent = new Intent(this, ArchiveActivity.class);
                // req_tag carries the media type, so an archive opened for "epg" receives "epg"
                // even though it shares the live flag.
                startActivity(archiveIntent.putExtra("connectionInfoModel", connectionInfo).putExtra("req_tag", mediaType));
            } else if (mediaType.equals("movie") && MyApplication.getInstance().getPrefManager().isMovieArchivePending()) {
                MyApplication.getInstance().getPrefManager().setMovieArchivePending(false);
                resumeArchive = true;
                Intent archiveIntent = new Intent(this, ArchiveActivity.class);
                startActivity(archiveIntent.putExtra("connectionInfoModel", connectionInfo).putExtra("req_tag", mediaType));
            } else if (mediaType.equals("series") && MyApplication.getInstance().getPrefManager().isSeriesArchivePending()) {
                MyApplication.getInstance().getPrefManager().setSeriesArchivePending(false);
                resumeArchive = true;
                Intent archiveIntent = new Intent(this, ArchiveActivity.class);
                startActivity(archiveIntent.putExtra("connectionInfoModel", connectionInfo).putExtra("req_tag", mediaType));
            }
            // Runs even when an archive screen was just started, and replaces any fragment already
            // in the container, so each re-route builds a new CategoryListFragment.
            showFragment();
        }
        // Runs on every route, with or without a connection; self and adContainer must already be
        // set, as onCreate does before calling this.
        AdHelper.loadAd(self, adContainer);
    }



    /**
     * Must follow setContentView, since it looks the ad view up in the inflated layout.
     */
    private void initAdView() {
        adContainer = findViewById(R.id.ad_view);
    }

    // Reloads the current media type when auto update is on and it was not updated today.
    private void refreshStaleData() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Reset to now before formatting, since the shared calendar may still hold an earlier
        // time.
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Dates are compared as formatted strings, so a stored value from any other day, or an
        // empty one, counts as stale.
        String formatedDate = DateFormat.format("dd-MMM-yyyy", calendar).toString();
        // Only the branch for the current mediaType can run. Both "live" and "epg" start
        // fetchLiveCategories, and the flag passed decides which date is stored afterwards.
        if (MyApplication.getInstance().getPrefManager().isLiveAutoUpdate() && (mediaType.equals("live"))) {
            if (MyApplication.getInstance().getPrefManager().getLiveUpdateDate().equals("") || !MyApplication.getInstance().getPrefManager().getLiveUpdateDate().equals(formatedDate)) {
                fetchLiveCategories(true);
            }
        }
        if (MyApplication.getInstance().getPrefManager().isMovieAutoUpdate() && (mediaType.equals("movie"))) {

            if (MyApplication.getInstance().getPrefManager().getMovieUpdateDate().equals("") || !MyApplication.getInstance().getPrefManager().getMovieUpdateDate().equals(formatedDate)) {
                String url = connectionInfo.getDomain_url() + "/player_api.php";
                DebugLogger.log("CategoryListActivitymovie_category", String.valueOf(url));
                // The movie chain starts directly with its category request, whose onStart opens
                // the dialog.
                new HttpRequestTask(self, 11111, url, null, movieCategoryListener).execute();

            }
        }
        if (MyApplication.getInstance().getPrefManager().isSeriesAutoUpdate() && (mediaType.equals("series"))) {
            if (MyApplication.getInstance().getPrefManager().getSeriesUpdateDate().equals("") || !MyApplication.getInstance().getPrefManager().getSeriesUpdateDate().equals(formatedDate)) {
                // Series goes through SeriesFetchTask, whose onPreExecute shows the dialog before
                // the category request starts.
                new SeriesFetchTask().execute();
            }
        }
        if (MyApplication.getInstance().getPrefManager().isEpgAutoUpdate() && (mediaType.equals("epg"))) {
            if (MyApplication.getInstance().getPrefManager().getEpgUpdateDate().equals("") || !MyApplication.getInstance().getPrefManager().getEpgUpdateDate().equals(formatedDate)) {
                fetchLiveCategories(false);

            }
        }
    }

    /**
     * Returns the instance stored in self, which stays null until onCreate runs.
     */
    public static CategoryListActivity getSelf(CategoryListActivity categoryListActivity) {
        return categoryListActivity.self;
    }

    /**
     * liveRefresh must be set before the request starts, since liveCategoryListener.onStart and
     * LiveStreamsTask read it to label the dialog and decide what to do with the result.
     */
    private void fetchLiveCategories(boolean reload) {
        liveRefresh = reload;
        Log.e(TAG, "fetchPortalLive: called");
        String url = connectionInfo.getDomain_url() + "/player_api.php";
        new HttpRequestTask(self, 11111, url, null, liveCategoryListener).execute();
        DebugLogger.log("CategoryListActivitylive_category", String.valueOf(url));
    }

    /**
     * Reached from SeriesFetchTask.doInBackground through startSeriesFetch.
     */
    private void fetchSeriesCategories() {
        String url = connectionInfo.getDomain_url() + "/player_api.php";
        DebugLogger.log("CategoryListActivityseries_category", String.valueOf(url));
        new HttpRequestTask(self, 11111, url, null, seriesCategoryListener).execute();
    }

    /**
     * Builds the list fragment from the current connection and media type; fragmentManager must
     * already be assigned, which readIntentAndRoute does first.
     */
    private void showFragment() {
        currentFragment = CategoryListFragment.newInstance(connectionInfo, mediaType, null, archiveFlag);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, currentFragment, currentFragment.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * This static forwarder and the two below let the delayed Runnable and the inner tasks reach
     * private instance methods by passing the activity.
     */
    public static void triggerRefresh(CategoryListActivity categoryListActivity) {
        categoryListActivity.refreshStaleData();
    }

    public static void startSeriesFetch(CategoryListActivity categoryListActivity) {
        categoryListActivity.fetchSeriesCategories();
    }

    public static void startEpgLoad(CategoryListActivity categoryListActivity) {
        categoryListActivity.loadEpgData();
    }

    /**
     * Hands the EPG import to EpgImporter with the connection and this activity; it runs only
     * after a successful EPG refresh of the live streams.
     */
    private void loadEpgData() {
        EpgImporter.importEpg(connectionInfo, self);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 with either an OK or a canceled result reruns the routing, which
        // rereads the same intent and shows a new fragment; other results are ignored.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                readIntentAndRoute();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling no matter what that handling did.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // self must be set before readIntentAndRoute, since AdHelper.loadAd and the request tasks
        // receive it.
        self = this;
        setContentView(R.layout.activity_category_list);
        initAdView();
        readIntentAndRoute();
        // The staleness check waits one second after creation and runs only when a connection with
        // a username was supplied; without one, nothing is refreshed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connectionInfo != null && connectionInfo.getUsername() != null) {
                    triggerRefresh(CategoryListActivity.this);
                }
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the list fragment first; only keys it does not consume reach the default
        // handling.
        if (currentFragment instanceof CategoryListFragment) {
            if (((CategoryListFragment) currentFragment).handleKeyDown(keyCode, event))
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: called");
        // The first resume after an archive launch reads the intent and routes again; it sets
        // resumeArchive again only if it launches another archive.
        if (resumeArchive) {
            Log.e(TAG, "onResume: called 1");
            resumeArchive = false;
            readIntentAndRoute();
        } else {
            Log.e(TAG, "onResume: called 2");
        }
    }

    /**
     * Does nothing before any dialog has been shown.
     */
    public void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Builds a new dialog with a looping Lottie animation and the given text. It cannot be
     * cancelled, so each chain's callbacks must call dismissLoading to close it.
     */
    public void showLoadingDialog(Context context, String text) {
        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(R.layout.dialog_loading);
        LottieAnimationView lavLoading = loadingDialog.findViewById(R.id.lav_loading);
        lavLoading.setRepeatCount(LottieDrawable.INFINITE);
        lavLoading.setRepeatMode(LottieDrawable.RESTART);
        lavLoading.playAnimation();
        TextView txtLoading = loadingDialog.findViewById(R.id.txt_loading);
        txtLoading.setText(text);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Opens the series dialog on the main thread, then only starts the series category request
     * from doInBackground. It returns an empty string and onPostExecute adds nothing, so the
     * dialog is closed by the series callbacks.
     */
    public class SeriesFetchTask extends AsyncTask<String, String, String> {

        public SeriesFetchTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog(CategoryListActivity.this, "Please wait Refreshing Series...");
        }

        @Override
        public String doInBackground(String... params) {

            startSeriesFetch(CategoryListActivity.this);

            return "";
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
    /**
     * Second step of the live and EPG refresh. It downloads the full live stream list with its own
     * OkHttp call, then parses and stores it on the background thread. onPostExecute then stamps
     * the live or EPG date and, for EPG, starts the import.
     */
    @SuppressLint("StaticFieldLeak")
    public class LiveStreamsTask extends AsyncTask<String, String, Void> {

        /**
         * Becomes 1 only when the body was read and saved without an exception; it stays 0 on
         * every failure path.
         */
        public int resultCode = 0;
        /**
         * Byte count from the latest read; -1 ends the loop.
         */
        public long bytesRead;
        /**
         * Set on each failure path to a localized message string.
         */
        public String errorMessage = "";
        /**
         * Map captured when the task was built, so later reassignments of the activity's
         * categoryNames field do not reach this download.
         */
        public HashMap<String, String> categoryNames;

        public LiveStreamsTask(HashMap<String, String> categoryNames){
            this.categoryNames = categoryNames;
        }

        @Override
        public Void doInBackground(String... params) {
            // A task cancelled before it runs skips the request and leaves resultCode at 0.
            if (!isCancelled()) {
                // A URL string without "http" in it is rejected as invalid and no request is made.
                if (params[0] != null && params[0].contains("http")) {
                    MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", connectionInfo.getUsername()).addFormDataPart("password", connectionInfo.getPassword()).addFormDataPart("action", "get_live_streams").build();
                    Request.Builder builder = new Request.Builder();
                    builder.url(params[0]);
                    builder.post(body);
                    Request request = builder.build();
                    // A new client for each task, with three-minute connect, read and write
                    // timeouts.
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(3, TimeUnit.MINUTES)
                            .readTimeout(3, TimeUnit.MINUTES)
                            .writeTimeout(3, TimeUnit.MINUTES)
                            .build();
                    try (Response response = okHttpClient.newCall(request).execute()) {
                        // A response with no network part counts as a server error.
                        if (response.networkResponse() != null) {
                            int statuscode = response.networkResponse().code();
                            DebugLogger.log("CategoryListActivityfetch1231_status", String.valueOf(statuscode));
                            // Both 200 and 401 are read as a body; any other status is reported
                            // with the no-connection message.
                            if (statuscode == 200 || statuscode == 401) {
                                if (response.body() != null) {

                                    InputStream inputStream = response.body().byteStream();
                                    // -1 when the server sends no length, in which case progress
                                    // is published as an empty string.
                                    long lengthOfFile = response.body().contentLength();
                                    DebugLogger.log("CategoryListActivityfetch1231_lengthoffile", String.valueOf(lengthOfFile));
                                    byte[] data = new byte[1024];
                                    long total = 0;
                                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                    while ((bytesRead = inputStream.read(data)) != -1) {
                                        total += bytesRead;
                                        outputStream.write(data, 0, (int) bytesRead);
                                        if (lengthOfFile != -1) {
                                            // Percentage of bytes received so far: 512000 of
                                            // 1024000 gives (512000 * 100) / 1024000 = 50. The
                                            // product is computed as a long, so large files do not
                                            // overflow before the division.
                                            publishProgress("" + (int) ((total * 100) / lengthOfFile));
                                        } else {
                                            publishProgress("");
                                        }
                                    }
                                    DebugLogger.log("CategoryListActivityfetch1231_stringBuilder", String.valueOf(outputStream.toString()));
                                    // Parsing and saving happen here on the background thread,
                                    // before the stream is closed. resultCode becomes 1 only after
                                    // this returns.
                                    // The body is decoded as UTF-8 only once it is whole, so
                                    // characters split across chunks stay intact.
                                    saveStreams(outputStream.toString("UTF-8"));
                                    inputStream.close();
                                    resultCode = 1;
                                } else {
                                    resultCode = 0;
                                    errorMessage = getSelf(CategoryListActivity.this).getString(R.string.str_error_internal_server_error);
                                }
                            } else {
                                resultCode = 0;
                                errorMessage = getSelf(CategoryListActivity.this).getString(R.string.str_error_no_internet_connection);
                            }
                        } else {
                            resultCode = 0;
                            errorMessage = getSelf(CategoryListActivity.this).getString(R.string.str_error_internal_server_error);
                        }
                    } catch (Exception e) {
                        resultCode = 0;
                        e.printStackTrace();
                        DebugLogger.log("CategoryListActivityfetch1231_eeeee", String.valueOf(e));
                        errorMessage = CategoryListActivity.getSelf(CategoryListActivity.this).getString(R.string.str_error_internal_server_error);
                    }
                } else {
                    resultCode = 0;
                    errorMessage = CategoryListActivity.getSelf(CategoryListActivity.this).getString(R.string.str_error_invalid_url);

                }
            }
            return null;
        }

        /**
         * Runs on the background thread; passes an empty error string and the captured category
         * map to FetchDataActivity.parseLiveStreams.
         */
        public void saveStreams(String response) {
            FetchDataActivity.parseLiveStreams(response, getSelf(CategoryListActivity.this), connectionInfo, "", "CategoryListActivity", categoryNames);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        public void onCancelled(Void aVoid) {
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog closes on both outcomes; only success records a date.
            if (resultCode == 0) {
                dismissLoading();
            } else {
                dismissLoading();
                // The liveRefresh flag set by fetchLiveCategories decides the outcome: a channel
                // refresh stores the live date, while an EPG refresh stores the EPG date and then
                // imports the guide.
                if (isLiveRefresh(CategoryListActivity.this)) {
                    if (calendar == null) {
                        calendar = Calendar.getInstance();
                    }
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    String formatedDate = DateFormat.format("dd-MMM-yyyy", calendar).toString();
                    Log.e(TAG, "onFinish: date:" + formatedDate);

                    MyApplication.getInstance().getPrefManager().setLiveUpdateDate(formatedDate);

                } else {
                    if (calendar == null) {
                        calendar = Calendar.getInstance();
                    }
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    String formatedDate = DateFormat.format("dd-MMM-yyyy", calendar).toString();
                    Log.e(TAG, "onFinish: date:" + formatedDate);

                    MyApplication.getInstance().getPrefManager().setEpgUpdateDate(formatedDate);
                    // An exception from the import is logged and swallowed here, after the EPG
                    // date has already been stored.
                    try {
                        startEpgLoad(CategoryListActivity.this);
                    } catch (Exception e) {
                        Log.e(TAG, "onSuccess: catch:" + e.getMessage());
                    }
                }
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }
    }
}
