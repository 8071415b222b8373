/*
 * Downloads a provider's catalogue for one connection, stores it in the local database, then hands
 * over to the next screen. Portal connections post form requests to the provider's player_api.php
 * address. A category request first fills the shared categoryNames map, then a stream request for
 * live, VOD or series items is parsed against that map. Playlist connections send the playlist
 * address to a converter and store the JSON channel list it returns. Each stream parser reads the
 * connection's favourite, parental and archive names before it deletes and reinserts rows, so
 * those flags carry over by item name, and the fetch chains end in startNextActivity.
 */
package com.dorvobex.iptv.player.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fc.assistechomega.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelModelDummy;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.SeriesModelDummy;
import com.dorvobex.iptv.player.models.VodModel;
import com.dorvobex.iptv.player.models.VodModelDummy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.dorvobex.iptv.player.base.BaseActivity;
import com.dorvobex.iptv.player.database.DatabaseHelper;
import app.iptv.player.core.network.HttpRequestTask;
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

/**
 * An Android activity that exists only for the fetch: it shows a connecting label, a progress bar
 * and a percent text, and it moves on with an explicit Intent. Its public fields form the state
 * that the anonymous request callbacks and the inner StreamFetchTask share.
 */
public class FetchDataActivity extends BaseActivity {
    public final String logTag = "FetchDataActivity123_";
    /**
     * Set to this activity in onCreate. The anonymous listeners use it for toasts, string
     * resources and the database helper, so it must be assigned before any request starts.
     */
    public FetchDataActivity activityContext;
    public TextView connectingText;
    public ProgressBar progressBar;
    public TextView percentText;

    /**
     * Together with mediaType, this decides which portal request fetchData runs and, after a
     * successful fetch, whether CategoryListActivity or DashBoardActivity opens next.
     */
    public boolean fromMain;
    public String mediaType;
    /**
     * Maps category_id to the category name plus "_" plus the category's position in the server
     * list. For example, id "7" at position 2 named "News" becomes "News_2". Each category
     * listener replaces the whole map in onResponse, and the stream parsers split the value back
     * apart at the last underscore.
     */
    public HashMap<String, String> categoryNames;

    public ConnectionInfoModel connectionInfo;
    /**
     * Set only by fetchPlaylist, just before the converter request whose form body sends it as the
     * url field.
     */
    public String domainUrl;
    /**
     * Slot 0 holds the first request of a chain (categories or the playlist) and slot 1 the
     * follow-up stream request. getRunningTasks exposes the array to other code.
     */
    public AsyncTask[] runningTasks = new AsyncTask[2];
    public RemoteConfigModel remoteConfig;
    /**
     * Created on first use by one of the save*SyncDate methods, then reused and reset to the
     * current time on each call.
     */
    public Calendar calendar;

    /**
     * Callbacks for the playlist converter request. The response is a JSON array of channels that
     * is parsed straight into live channel rows, with no separate category request.
     */
    public HttpRequestTask.RequestCallback playlistListener = new HttpRequestTask.RequestCallback() {
        // Set only when parsing fails in onResponse. onSuccess reads it to choose between the
        // success hand-over and the error hand-over.
        public String errorMessage = null;

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody buildFormBody() {
            // Posts the raw playlist address in the url field. domainUrl must already hold it,
            // which fetchPlaylist ensures before it creates the task.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("url", domainUrl)
                    .build();
        }

        @Override
        public void onStart() {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
        }

        @Override
        public void onSuccess() {
            progressBar.setVisibility(View.GONE);
            // A parse failure in onResponse leaves errorMessage set. The user then gets a toast
            // and is sent to the dashboard instead of the category list.
            if (errorMessage == null) {
                // startNextActivity calls finish, but finish only schedules the activity's
                // closing, so the EPG check below still runs after the next screen is launched.
                startNextActivity(true);
                Log.e(logTag, "onSuccess: connectionInfoModel:" + connectionInfo);
                // Only an EPG address containing "http" starts the import; a null or other value
                // skips it.
                if (connectionInfo.getEpg_url() != null && connectionInfo.getEpg_url().contains("http")) {
                    runEpgImport();
                }
            } else {
                Toast.makeText(activityContext, errorMessage, Toast.LENGTH_LONG).show();
                startNextActivity(false);
            }
        }

        @Override
        public void onError(String errorMsg) {
            // Request failures go straight to the dashboard with fetched set to false, whatever
            // fromMain says.
            Toast.makeText(activityContext, errorMsg, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            startNextActivity(false);
        }

        @Override
        public void onResponse(String response) {
            try {
                // The converter response must be a JSON array. Anything else throws JSONException,
                // and the catch below records a generic error in place of storing channels.
                JSONArray json_array = new JSONArray(response);
                List<LiveChannelModel> channelList = new ArrayList<>();

                for (int i = 0; i < json_array.length(); i++) {
                    JSONObject channelObject = json_array.getJSONObject(i);
                    LiveChannelModel liveTVModel = new LiveChannelModel();
                    liveTVModel.setConnection_id(connectionInfo.getUid());
                    // Playlist items carry no stream type, so every channel is marked "Unknown".
                    liveTVModel.setStream_type("Unknown");
                    // Each key is optional, and a missing key leaves the model's default. The id
                    // is read with getLong, so a non-numeric id throws and ends the whole parse in
                    // the catch.
                    if (channelObject.has("id"))
                        liveTVModel.setNum(channelObject.getLong("id"));
                    if (channelObject.has("tvtitle"))
                        liveTVModel.setName(channelObject.getString("tvtitle"));
                    if (channelObject.has("tvmedia"))
                        liveTVModel.setStream_id(channelObject.getString("tvmedia"));
                    if (channelObject.has("tvlogo"))
                        liveTVModel.setStream_icon(channelObject.getString("tvlogo"));
                    if (channelObject.has("tvid"))
                        liveTVModel.setEpg_channel_id(channelObject.getString("tvid"));
                    else
                        Log.e(logTag, "parseJson: no tv id  ");
                    // The group is used only when it is a non-empty String. A number, a null or an
                    // empty string falls back to the localised unknown label, which then serves as
                    // both category id and name, so all ungrouped channels share one category.
                    if (channelObject.has("tvgroup") && channelObject.get("tvgroup") instanceof String && !TextUtils.isEmpty(channelObject.getString("tvgroup"))) {
                        liveTVModel.setCategory_name(channelObject.getString("tvgroup"));
                        liveTVModel.setCategory_id(channelObject.getString("tvgroup") );
                    } else {
                        liveTVModel.setCategory_name(activityContext.getString(R.string.str_unknown));
                        liveTVModel.setCategory_id(activityContext.getString(R.string.str_unknown));
                    }
                    if (channelObject.has("User-Agent")) {
                        liveTVModel.setUser_agent(channelObject.getString("User-Agent"));
                    }

                    channelList.add(liveTVModel);
                }
                // The channels are stored in one call only after the whole array has parsed, so a
                // parse error stores none of them. The live sync time is written right after.
                DatabaseHelper.getInstance(activityContext).insertLiveChannels(channelList, connectionInfo.getUid());
                DatabaseHelper.getInstance(activityContext).updateLiveSyncTime(System.currentTimeMillis(), connectionInfo.getUid());
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = activityContext.getString(R.string.str_error_unknown);
            }
        }
    };

    /**
     * First step of the portal live chain. It fetches the live categories, then starts
     * StreamFetchTask to download the streams.
     */
    public HttpRequestTask.RequestCallback liveCategoryListener = new HttpRequestTask.RequestCallback() {
        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody buildFormBody() {
            // Every portal request posts the connection's username and password to the same
            // player_api.php address and differs only in the action field.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", connectionInfo.getUsername())
                    .addFormDataPart("password", connectionInfo.getPassword())
                    .addFormDataPart("action", "get_live_categories")
                    .build();
        }

        @Override
        public void onStart() {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
        }

        @Override
        public void onSuccess() {
            // The bar is hidden and made determinate here; the stream task's onPreExecute shows it
            // again as soon as execute is called.
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminate(false);
            // Unlike the VOD and series listeners, this one does not check whether categories were
            // found. The stream download starts even when the map is empty, and each stream then
            // falls back to Uncategorised.
            String liveUrl = connectionInfo.getDomain_url() + "/player_api.php";
            DebugLogger.log(logTag + "hashMap", String.valueOf(categoryNames));
            // The task keeps the map reference it is handed, so a later reassignment of the field
            // does not reach it.
            runningTasks[1] = new StreamFetchTask(categoryNames).execute(liveUrl);
            DebugLogger.log(logTag + "live_category_success", String.valueOf(liveUrl));
        }

        @Override
        public void onError(String errorMsg) {
            Toast.makeText(activityContext, errorMsg, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            startNextActivity(false);
        }

        @Override
        public void onResponse(String response) {
            // A fresh map is made on every response, so categories from an earlier response or
            // another media type are not mixed in.
            categoryNames = new HashMap<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                    // getString throws when category_id or category_name is missing, which ends
                    // the loop in the catch below.
                    String category_id = jsonObjectData.getString("category_id");
                    // The server order is kept as a suffix: name_index
                    String category_name = jsonObjectData.getString("category_name") + "_" + i;
                    categoryNames.put(category_id, category_name);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                DebugLogger.log(logTag + "live_category_ee", String.valueOf(e));
                // HttpRequestTask reports this through onError, so no streams are fetched.
                throw new IllegalStateException(e);
            }
        }
    };

    /**
     * First step of the movie chain. When the category list is usable, it starts the VOD stream
     * request in slot 1.
     */
    public HttpRequestTask.RequestCallback vodCategoryListener = new HttpRequestTask.RequestCallback() {
        public String errorMessage = null;

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody buildFormBody() {
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", connectionInfo.getUsername())
                    .addFormDataPart("password", connectionInfo.getPassword())
                    .addFormDataPart("action", "get_vod_categories")
                    .build();
        }

        @Override
        public void onStart() {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
        }

        @Override
        public void onSuccess() {
            // errorMessage is set only by a JSON failure in onResponse, and in that case no stream
            // request is made.
            if (errorMessage == null) {
                DebugLogger.log(logTag + "_movieCategoryListener", "movieCategoryListener");
                // An empty or missing category list ends the chain here as a success, without
                // requesting streams and without saving a VOD sync date.
                if (categoryNames != null && categoryNames.size() > 0) {
                    String vodUrl = connectionInfo.getDomain_url() + "/player_api.php";
                    DebugLogger.log(logTag + "_movie_url", String.valueOf(vodUrl));
                    // The category map is not passed in. vodStreamsListener reads the
                    // categoryNames field when its own response arrives.
                    runningTasks[1] = new HttpRequestTask(activityContext, 11111, vodUrl, null, vodStreamsListener).execute();
                } else {
                    startNextActivity(true);
                }
            } else {
                Toast.makeText(activityContext, errorMessage, Toast.LENGTH_LONG).show();
                startNextActivity(false);
            }
        }

        @Override
        public void onError(String errorMsg) {
            Toast.makeText(activityContext, errorMsg, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            startNextActivity(false);
        }

        @Override
        public void onResponse(String response) {
            // Replacing the map here means the VOD stream parse only sees VOD categories.
            categoryNames = new HashMap<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                    String category_id = jsonObjectData.getString("category_id");
                    String category_name = jsonObjectData.getString("category_name") + "_" + i;
                    categoryNames.put(category_id, category_name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = activityContext.getString(R.string.unknown);
            }
        }
    };

    /**
     * Second step of the movie chain. The parse runs in onResponse, and onSuccess only records the
     * date and moves on.
     */
    public HttpRequestTask.RequestCallback vodStreamsListener = new HttpRequestTask.RequestCallback() {
        public String errorMessage = null;

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody buildFormBody() {
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", connectionInfo.getUsername())
                    .addFormDataPart("password", connectionInfo.getPassword())
                    .addFormDataPart("action", "get_vod_streams")
                    .build();
        }

        // The bar is still showing from the category step, so nothing changes when this request
        // starts.
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            DebugLogger.log(logTag + "onSuccess", "onSuccess");
            // The VOD sync date goes to preferences before the hand-over; the database sync time
            // was already written by parseVodStreams.
            saveVodSyncDate();
            startNextActivity(true);
        }

        @Override
        public void onError(String errorMsg) {
            DebugLogger.log(logTag + "onError", "onError");
            DebugLogger.log(logTag + "error", String.valueOf(errorMsg));
            Toast.makeText(activityContext, errorMsg, Toast.LENGTH_LONG).show();
            startNextActivity(false);
        }

        @Override
        public void onResponse(String response) {
            // parseVodStreams rewrites the stored VOD items using the categoryNames left by
            // vodCategoryListener.
            parseVodStreams(response, activityContext, connectionInfo, errorMessage, logTag, categoryNames);
        }
    };


    /**
     * Starts the series chain. Series categories are fetched in slot 0, then
     * seriesCategoryListener starts the series request in slot 1.
     */
    private void fetchSeries() {
        String seriesCatUrl = connectionInfo.getDomain_url() + "/player_api.php";
        DebugLogger.log(logTag + "series_category", String.valueOf(seriesCatUrl));
        runningTasks[0] = new HttpRequestTask(activityContext, 11111, seriesCatUrl, null, seriesCategoryListener).execute();
    }

    /**
     * First step of the series chain. It mirrors the movie flow: the category map is filled first,
     * and the series request starts only if the map has entries.
     */
    public HttpRequestTask.RequestCallback seriesCategoryListener = new HttpRequestTask.RequestCallback() {
        public String errorMessage = null;

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody buildFormBody() {
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", connectionInfo.getUsername())
                    .addFormDataPart("password", connectionInfo.getPassword())
                    .addFormDataPart("action", "get_series_categories")
                    .build();
        }

        @Override
        public void onStart() {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
        }

        @Override
        public void onSuccess() {
            // A JSON failure while reading series categories skips the series request and sends
            // the user to the dashboard.
            if (errorMessage == null) {
                DebugLogger.log(logTag + "_seriesCategoryListener", "seriesCategoryListener");
                // With no series categories the chain stops here as a success, so a fetch opened
                // from the main screen still reaches CategoryListActivity.
                if (categoryNames != null && categoryNames.size() > 0) {
                    String series_url = connectionInfo.getDomain_url() + "/player_api.php";
                    DebugLogger.log(logTag + "_movie_url", String.valueOf(series_url));
                    // The follow-up request reads categoryNames when its response arrives, so the
                    // map must not be replaced in between.
                    runningTasks[1] = new HttpRequestTask(activityContext, 11111, series_url, null, seriesStreamsListener).execute();
                } else {
                    startNextActivity(true);
                }
            } else {
                Toast.makeText(activityContext, errorMessage, Toast.LENGTH_LONG).show();
                startNextActivity(false);
            }
        }

        @Override
        public void onError(String errorMsg) {
            Toast.makeText(activityContext, errorMsg, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            startNextActivity(false);
        }

        @Override
        public void onResponse(String response) {
            // Replaced per response, so the series parse only sees series categories.
            categoryNames = new HashMap<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String category_id = jsonObject.getString("category_id");
                    String category_name = jsonObject.getString("category_name") + "_" + i;
                    categoryNames.put(category_id, category_name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = activityContext.getString(R.string.unknown);
            }
        }
    };

    /**
     * Second step of the series chain. The catalogue is parsed and stored in onResponse, and the
     * date is saved in onSuccess.
     */
    public HttpRequestTask.RequestCallback seriesStreamsListener = new HttpRequestTask.RequestCallback() {
        public String errorMessage = null;

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody buildFormBody() {
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", connectionInfo.getUsername())
                    .addFormDataPart("password", connectionInfo.getPassword())
                    .addFormDataPart("action", "get_series")
                    .build();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            DebugLogger.log(logTag + "onSuccess", "onSuccess");
            // Records the series sync date in preferences, then hands over with fetched set to
            // true.
            saveSeriesSyncDate();
            startNextActivity(true);
        }

        @Override
        public void onError(String errorMsg) {
            DebugLogger.log(logTag + "onError", "onError");
            DebugLogger.log(logTag + "error", String.valueOf(errorMsg));
            Toast.makeText(activityContext, errorMsg, Toast.LENGTH_LONG).show();
            startNextActivity(false);
        }

        @Override
        public void onResponse(String response) {
            // parseSeriesStreams replaces the stored series with this response, filed under the
            // series categories.
            parseSeriesStreams(response, activityContext, connectionInfo, errorMessage, logTag, categoryNames);
        }
    };

    /**
     * Turns a JSON array of VOD items into VodModel rows for one connection. The favourite,
     * parental and archive names are read first, while the old rows still exist, so a reloaded
     * item with the same name keeps these flags. Jackson maps each element to VodModelDummy, whose
     * loosely typed values are then cast or converted one by one.
     */
    public static void parseVodStreams(String response, Context activity, ConnectionInfoModel connectionInfoModel, String errorMessage, String logTag, HashMap<String, String> categoryNames) {
        try {
            ArrayList<String> favouriteList = getFavouriteNames(activity, connectionInfoModel);
            ArrayList<String> parentalList = getParentalNames("", activity, connectionInfoModel);
            ArrayList<String> archiveNames = getArchiveNames("", activity, connectionInfoModel);
            byte[] jsonData = response.getBytes();
            ObjectMapper parser = new ObjectMapper();
            // Parsing happens before the delete, so malformed JSON leaves the stored VOD rows as
            // they were.
            VodModelDummy[] vodModels = parser.readValue(jsonData, VodModelDummy[].class);
            DatabaseHelper.getInstance(activity).deleteAllVod();
            for (VodModelDummy vodModelDummy : vodModels) {
                Log.e(logTag, "onSuccess: model 1------->:" + vodModelDummy);
                VodModel vodModel = new VodModel();
                vodModel.setConnection_id(connectionInfoModel.getUid());
                // num must be numeric. A missing value makes the unboxing throw, and the whole
                // import fails through the catch below.
                vodModel.setNum(((Number) vodModelDummy.getNum()).longValue());
                vodModel.setName((String) vodModelDummy.getName());
                vodModel.setStream_type((String) vodModelDummy.getStream_type());
                // String.valueOf accepts any value here. A numeric stream_id of 42 becomes "42",
                // and a missing one becomes "null".
                vodModel.setStream_id(String.valueOf(vodModelDummy.getStream_id()));
                vodModel.setStream_icon((String) vodModelDummy.getStream_icon());
                // toInt rounds numeric ratings, so 7.5 becomes 8. It parses string ratings, which
                // must then hold a whole number.
                vodModel.setRating(toInt(vodModelDummy.getRating()));
                vodModel.setRating_5based(toInt(vodModelDummy.getRating_5based()));
                // An absent added value reaches formatDate as an empty string.
                vodModel.setAdded(DebugLogger.formatDate(toStringOrEmpty(vodModelDummy.getAdded())));


                // A null category id leaves both category fields unset, so the item is neither
                // named nor marked Uncategorised.
                if (vodModelDummy.getCategory_id() != null) {
                    // A category id that is not a String is filed as uncategorised
                    if (vodModelDummy.getCategory_id() instanceof String) {
                        vodModel.setCategory_id(toStringOrEmpty(vodModelDummy.getCategory_id()));
                        // With no category map at all, the id is kept but no name or index is set.
                        if (categoryNames != null) {
                            String catName = categoryNames.get(vodModel.getCategory_id());
                            if (catName != null && catName.contains("_")) {
                                // For example, "Kids_Movies_4" splits into the name "Kids_Movies"
                                // and the index 4, the category's position in the server list.
                                String categoryName = catName.substring(0, catName.lastIndexOf("_"));
                                DebugLogger.log("category123_category_name", categoryName);
                                int categoryIndex = Integer.parseInt(catName.substring(catName.lastIndexOf("_") + 1));
                                DebugLogger.log("category123_default_category_index", String.valueOf(categoryIndex));

                                vodModel.setCategory_name(categoryName);
                                vodModel.setDefault_category_index(categoryIndex);
                            } else {
                                // An id missing from the map, or a value without an underscore,
                                // goes to the Uncategorised bucket.
                                setUncategorised(vodModel);
                            }
                        }
                    } else {
                        setUncategorised(vodModel);
                    }
                }

                vodModel.setCustom_sid((String) vodModelDummy.getCustom_sid());
                vodModel.setContainer_extension((String) vodModelDummy.getContainer_extension());
                vodModel.setDirect_source((String) vodModelDummy.getDirect_source());
                DebugLogger.log(logTag + "previouslyFavourite123_getName", String.valueOf(vodModel.getName()));
                // Flags are matched by item name within this connection. A renamed item loses
                // them, and every item sharing a flagged name gains them.
                if (favouriteList != null && favouriteList.size() > 0 && favouriteList.contains(vodModel.getName())) {
                    DebugLogger.log(logTag + "previouslyFavourite123_getName", "iffff");
                    vodModel.setFavourite(true);
                } else
                    vodModel.setFavourite(false);
                if (parentalList != null && !parentalList.isEmpty() && parentalList.contains(vodModel.getName()))
                    vodModel.setParental_control(true);
                else
                    vodModel.setParental_control(false);
                if (archiveNames != null && !archiveNames.isEmpty() && archiveNames.contains(vodModel.getName()))
                    vodModel.setArchive(true);
                else
                    vodModel.setArchive(false);
                DatabaseHelper.getInstance(activity).insertVod(vodModel, connectionInfoModel.getUid());
            }
            // Written only after every item has been inserted; any earlier failure skips it.
            DatabaseHelper.getInstance(activity).updateVodSyncTime(System.currentTimeMillis(), connectionInfoModel.getUid());
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
            // The caller's request task reports the failure, so no sync date is saved.
            throw new IllegalStateException(activity.getString(R.string.unknown), e);
        }
    }

    /**
     * Follows the same flow as parseVodStreams for series. It reads the three name lists, parses
     * with Jackson, deletes the old series, then builds and inserts one SeriesModel per element
     * and stamps the series sync time.
     */
    public static void parseSeriesStreams(String response, Context activity, ConnectionInfoModel connectionInfoModel, String errorMessage, String logTag, HashMap<String, String> categoryNames) {
        try {
            ArrayList<String> favouriteList = getFavouriteNames(activity, connectionInfoModel);
            ArrayList<String> parentalList = getParentalNames("", activity, connectionInfoModel);
            ArrayList<String> archiveNames = getArchiveNames("", activity, connectionInfoModel);
            DebugLogger.log("previouslyFavourite123_", String.valueOf(Arrays.asList(favouriteList)));

            byte[] jsonData = response.getBytes();
            ObjectMapper parser = new ObjectMapper();
            // As with VOD, a JSON error here happens before deleteAllSeries, so the old rows
            // survive it.
            SeriesModelDummy[] seriesModels = parser.readValue(jsonData, SeriesModelDummy[].class);
            DatabaseHelper.getInstance(activity).deleteAllSeries();
            for (SeriesModelDummy modelDummy : seriesModels) {

                SeriesModel seriesModel = new SeriesModel();
                seriesModel.setConnection_id(connectionInfoModel.getUid());
                seriesModel.setNum(((Number) modelDummy.getNum()).longValue());
                seriesModel.setName((String) modelDummy.getName());
                if (modelDummy.getCategory_id() != null) {
                    // A category id that is not a String is filed as uncategorised
                    Object categoryId = modelDummy.getCategory_id();
                    if (categoryId instanceof String) {
                        seriesModel.setCategory_id((String) modelDummy.getCategory_id());

                        if (categoryNames != null) {
                            String catName = categoryNames.get(seriesModel.getCategory_id());
                            DebugLogger.log("category123_id", categoryId + "--" + seriesModel.getName() + "--" + catName);
                            // TextUtils.isEmpty also rejects an empty name string here, where the
                            // live and VOD parsers only check for null.
                            if (!TextUtils.isEmpty(catName) && catName.contains("_")) {
                                String categoryName = catName.substring(0, catName.lastIndexOf("_"));
                                DebugLogger.log("category123_category_name", categoryName);
                                int categoryIndex = Integer.parseInt(catName.substring(catName.lastIndexOf("_") + 1));
                                DebugLogger.log("category123_default_category_index", String.valueOf(categoryIndex));

                                seriesModel.setCategory_name(categoryName);
                                seriesModel.setDefault_category_index(categoryIndex);
                            } else {
                                setUncategorised(seriesModel);
                            }
                        }
                    } else {
                        setUncategorised(seriesModel);
                    }
                }
                // toStringOrEmpty turns missing fields into "" and numbers into text, so a numeric
                // series_id of 15 is stored as "15".
                seriesModel.setSeries_id(toStringOrEmpty(modelDummy.getSeries_id()));
                seriesModel.setStream_icon(toStringOrEmpty(modelDummy.getCover()));
                seriesModel.setPlot(toStringOrEmpty(modelDummy.getPlot()));
                seriesModel.setCast(toStringOrEmpty(modelDummy.getCast()));
                seriesModel.setDirector(toStringOrEmpty(modelDummy.getDirector()));
                seriesModel.setGenre(toStringOrEmpty(modelDummy.getGenre()));
                seriesModel.setRating(toInt(modelDummy.getRating()));
                seriesModel.setRating_5based(toInt(modelDummy.getRating_5based()));
                seriesModel.setReleaseDate(toStringOrEmpty(modelDummy.getReleaseDate()));
                // formatDate runs only on a non-empty value, so a missing last_modified is stored
                // as "" unchanged.
                seriesModel.setLast_modified(toStringOrEmpty(modelDummy.getLast_modified()).equals("") ? "" : DebugLogger.formatDate(toStringOrEmpty(modelDummy.getLast_modified())));
                seriesModel.setYoutube_trailer(toStringOrEmpty(modelDummy.getYoutube_trailer()));
                seriesModel.setEpisode_run_time(toStringOrEmpty(modelDummy.getEpisode_run_time()));

                // Only a JSONArray backdrop is used, and only its first entry. An empty array or a
                // value of any other type leaves the backdrop path unset.
                if (modelDummy.getBackdrop_path() instanceof JSONArray) {
                    JSONArray backPath = (JSONArray) modelDummy.getBackdrop_path();
                    if (backPath.length() > 0)
                        seriesModel.setBackdrop_path(String.valueOf(backPath.get(0)));
                }

                DebugLogger.log("previouslyFavourite123_getName", String.valueOf(seriesModel.getName()));
                if (favouriteList != null && favouriteList.size() > 0 && favouriteList.contains(seriesModel.getName())) {
                    DebugLogger.log("previouslyFavourite123_getName", "iffff");
                    seriesModel.setFavourite(true);
                } else
                    seriesModel.setFavourite(false);
                if (parentalList != null && !parentalList.isEmpty() && parentalList.contains(seriesModel.getName()))
                    seriesModel.setParental_control(true);
                else
                    seriesModel.setParental_control(false);

                if (archiveNames != null && !archiveNames.isEmpty() && archiveNames.contains(seriesModel.getName()))
                    seriesModel.setArchive(true);
                else
                    seriesModel.setArchive(false);
                // Unlike insertVod, this insert takes no connection id; the model already carries
                // it from setConnection_id.
                DatabaseHelper.getInstance(activity).insertSeries(seriesModel);
            }

            DatabaseHelper.getInstance(activity).updateSeriesSyncTime(System.currentTimeMillis(), connectionInfoModel.getUid());

        } catch (JSONException e) {
            // A JSONException can only come from reading the backdrop array.
            e.printStackTrace();
            throw new IllegalStateException(activity.getString(R.string.unknown), e);
        } catch (JsonParseException | JsonMappingException e) {
            // Jackson's JsonParseException and JsonMappingException extend IOException, so they
            // must be caught before it. All three end as IllegalStateException, while runtime
            // exceptions such as a NumberFormatException from toInt are not caught here.
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only a successful fetch started from the main screen goes to CategoryListActivity with the
     * media type. A failure, or any fetch not started from there, goes to DashBoardActivity.
     * finish then removes this screen from the back stack, so pressing back does not return to the
     * loader.
     */
    private void startNextActivity(boolean fetched) {
        Intent intent;
        if (fromMain && fetched) {
            intent = new Intent(activityContext, CategoryListActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
            intent.putExtra("media_type", mediaType);
        } else {
            intent = new Intent(activityContext, DashBoardActivity.class);
            intent.putExtra("connectionInfoModel", connectionInfo);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Collects the names of this connection's archived items. Only live, VOD and series models
     * whose connection id matches are kept, and other model types are skipped. Every caller in
     * this class passes an empty type string.
     */
    public static ArrayList<String> getArchiveNames(String type, Context context, ConnectionInfoModel connectionInfoModel1) {
        ArrayList<String> archiveList = new ArrayList<>();
        List<BaseModel> baseModelList = DatabaseHelper.getInstance(context).getArchiveList(connectionInfoModel1.getUid(), type);
        DebugLogger.log("previouslyFavourite123_connectionInfoModel", String.valueOf(connectionInfoModel1));
        DebugLogger.log("previouslyFavourite123_favouriteList", String.valueOf(baseModelList.size()));

        if (baseModelList != null) {
            for (int i = 0; i < baseModelList.size(); i++) {
                BaseModel baseModel = baseModelList.get(i);
                DebugLogger.log("previouslyFavourite123_baseModel", String.valueOf(baseModel));

                if (baseModel instanceof LiveChannelModel) {
                    LiveChannelModel channelModel = (LiveChannelModel) baseModel;
                    if (channelModel.getConnection_id() == connectionInfoModel1.getUid())
                        archiveList.add(channelModel.getName());

                } else if (baseModel instanceof VodModel) {
                    VodModel channelModel = (VodModel) baseModel;
                    if (channelModel.getConnection_id() == connectionInfoModel1.getUid())
                        archiveList.add(channelModel.getName());

                } else if (baseModel instanceof SeriesModel) {
                    SeriesModel channelModel = (SeriesModel) baseModel;
                    if (channelModel.getConnection_id() == connectionInfoModel1.getUid())
                        archiveList.add(channelModel.getName());

                }
            }
        }
        return archiveList;
    }

    /**
     * Live favourites come back wrapped in LiveChannelWithEpgModel, so their name and connection
     * id are read from the inner model. A plain LiveChannelModel in this list is skipped, unlike
     * in the archive and parental lists.
     */
    public static ArrayList<String> getFavouriteNames(Context context, ConnectionInfoModel connectionInfoModel1) {
        ArrayList<String> favouriteList = new ArrayList<>();
        List<BaseModel> baseModelList = DatabaseHelper.getInstance(context).getFavouriteList(connectionInfoModel1.getUid());
        DebugLogger.log("previouslyFavourite123_connectionInfoModel", String.valueOf(connectionInfoModel1));
        DebugLogger.log("previouslyFavourite123_favouriteList", String.valueOf(baseModelList.size()));

        if (baseModelList != null) {
            for (int i = 0; i < baseModelList.size(); i++) {
                BaseModel baseModel = baseModelList.get(i);
                DebugLogger.log("previouslyFavourite123_baseModel", String.valueOf(baseModel));
                if (baseModel instanceof LiveChannelWithEpgModel) {
                    LiveChannelWithEpgModel channelModel = (LiveChannelWithEpgModel) baseModel;
                    if (channelModel.getLiveTVModel().getConnection_id() == connectionInfoModel1.getUid())
                        favouriteList.add(channelModel.getLiveTVModel().getName());

                } else if (baseModel instanceof VodModel) {
                    VodModel channelModel = (VodModel) baseModel;
                    if (channelModel.getConnection_id() == connectionInfoModel1.getUid())
                        favouriteList.add(channelModel.getName());

                } else if (baseModel instanceof SeriesModel) {
                    SeriesModel channelModel = (SeriesModel) baseModel;
                    if (channelModel.getConnection_id() == connectionInfoModel1.getUid())
                        favouriteList.add(channelModel.getName());

                }
            }
        }
        return favouriteList;
    }

    /**
     * Applies the same model-type and connection filtering as getArchiveNames, over the
     * parental-control list.
     */
    public static ArrayList<String> getParentalNames(String type, Context context, ConnectionInfoModel connectionInfoModel1) {
        ArrayList<String> parentalList = new ArrayList<>();
        List<BaseModel> baseModelList = DatabaseHelper.getInstance(context).getParentalControlList(connectionInfoModel1.getUid(), type);
        DebugLogger.log("previouslyFavourite123_connectionInfoModel", String.valueOf(connectionInfoModel1));
        DebugLogger.log("previouslyFavourite123_favouriteList", String.valueOf(baseModelList.size()));

        if (baseModelList != null) {
            for (int i = 0; i < baseModelList.size(); i++) {
                BaseModel baseModel = baseModelList.get(i);
                DebugLogger.log("previouslyFavourite123_baseModel", String.valueOf(baseModel));

                if (baseModel instanceof LiveChannelModel) {
                    LiveChannelModel channelModel = (LiveChannelModel) baseModel;
                    if (channelModel.getConnection_id() == connectionInfoModel1.getUid())
                        parentalList.add(channelModel.getName());

                } else if (baseModel instanceof VodModel) {
                    VodModel channelModel = (VodModel) baseModel;
                    if (channelModel.getConnection_id() == connectionInfoModel1.getUid())
                        parentalList.add(channelModel.getName());

                } else if (baseModel instanceof SeriesModel) {
                    SeriesModel channelModel = (SeriesModel) baseModel;
                    if (channelModel.getConnection_id() == connectionInfoModel1.getUid())
                        parentalList.add(channelModel.getName());

                }
            }
        }
        return parentalList;
    }

    /**
     * In this class only parseLiveStreams calls it, to restore the channel-archive flag, which is
     * kept separate from the general archive flag.
     */
    public static ArrayList<String> getChannelArchiveNames(String type, Context context, ConnectionInfoModel connectionInfoModel1) {
        ArrayList<String> channelarchiveList = new ArrayList<>();
        List<BaseModel> baseModelList = DatabaseHelper.getInstance(context).getChannelArchiveList(connectionInfoModel1.getUid(), type);
        DebugLogger.log("previouslyFavourite123_connectionInfoModel", String.valueOf(connectionInfoModel1));
        DebugLogger.log("previouslyFavourite123_favouriteList", String.valueOf(baseModelList.size()));

        if (baseModelList != null) {
            for (int i = 0; i < baseModelList.size(); i++) {
                BaseModel baseModel = baseModelList.get(i);
                DebugLogger.log("previouslyFavourite123_baseModel", String.valueOf(baseModel));

                if (baseModel instanceof LiveChannelModel) {
                    LiveChannelModel channelModel = (LiveChannelModel) baseModel;
                    if (channelModel.getConnection_id() == connectionInfoModel1.getUid())
                        channelarchiveList.add(channelModel.getName());

                } else if (baseModel instanceof VodModel) {
                    VodModel channelModel = (VodModel) baseModel;
                    if (channelModel.getConnection_id() == connectionInfoModel1.getUid())
                        channelarchiveList.add(channelModel.getName());

                } else if (baseModel instanceof SeriesModel) {
                    SeriesModel channelModel = (SeriesModel) baseModel;
                    if (channelModel.getConnection_id() == connectionInfoModel1.getUid())
                        channelarchiveList.add(channelModel.getName());

                }
            }
        }
        return channelarchiveList;
    }

    /**
     * Runs on the StreamFetchTask background thread with the downloaded live stream array. It
     * reads four name lists, parses the array, removes this connection's live channels and inserts
     * one row per element, then stamps the live sync time.
     */
    public static void parseLiveStreams(String response, Context context, ConnectionInfoModel connectionInfoModel, String errorMessage, String logTag, HashMap<String, String> categoryNames) {
        try {
            ArrayList<String> favouriteList = getFavouriteNames(context, connectionInfoModel);
            ArrayList<String> parentalList = getParentalNames("", context, connectionInfoModel);
            ArrayList<String> archiveList = getArchiveNames("", context, connectionInfoModel);
            ArrayList<String> channelarchiveList = getChannelArchiveNames("", context, connectionInfoModel);
            byte[] jsonData = response.getBytes();
            ObjectMapper parser = new ObjectMapper();
            LiveChannelModelDummy[] liveChannelModelDummies = parser.readValue(jsonData, LiveChannelModelDummy[].class);
            // Only this connection's live channels are deleted, and only after the JSON has
            // parsed.
            DatabaseHelper.getInstance(context).deleteLiveChannels(connectionInfoModel.getUid());
            Log.e(logTag, "parseLivetv: liveChannelModelDummies :" + liveChannelModelDummies.length);
            for (LiveChannelModelDummy liveChannelModelDummy : liveChannelModelDummies) {
                LiveChannelModel channelModel = new LiveChannelModel();

                Log.e(logTag, "parseLivetv: ------>" + liveChannelModelDummy.toString());
                channelModel.setConnection_id(connectionInfoModel.getUid());
                channelModel.setNum(((Number) liveChannelModelDummy.getNum()).longValue());
                channelModel.setName(toStringOrEmpty(liveChannelModelDummy.getName()));
                // The provider type "created_live" is stored as "live". Any other value, including
                // "" for a missing field, is kept as it is.
                if (toStringOrEmpty(liveChannelModelDummy.getStream_type()) != null)
                    channelModel.setStream_type(toStringOrEmpty(liveChannelModelDummy.getStream_type()).equals("created_live") ? "live" : toStringOrEmpty(liveChannelModelDummy.getStream_type()));
                channelModel.setStream_id(toStringOrEmpty(liveChannelModelDummy.getStream_id()));
                channelModel.setStream_icon(toStringOrEmpty(liveChannelModelDummy.getStream_icon()));
                channelModel.setEpg_channel_id(toStringOrEmpty(liveChannelModelDummy.getEpg_channel_id()));
                channelModel.setAdded(toStringOrEmpty(liveChannelModelDummy.getAdded()));

                if (liveChannelModelDummy.getCategory_id() != null) {
                    // A category id that is not a String is filed as uncategorised
                    if (liveChannelModelDummy.getCategory_id() instanceof String) {
                        channelModel.setCategory_id(toStringOrEmpty(liveChannelModelDummy.getCategory_id()));

                        if (categoryNames != null) {
                            String catName = categoryNames.get(channelModel.getCategory_id());
                            if (catName != null && catName.contains("_")) {
                                String categoryName = catName.substring(0, catName.lastIndexOf("_"));
                                DebugLogger.log("category123_category_name", categoryName);
                                int categoryIndex = Integer.parseInt(catName.substring(catName.lastIndexOf("_") + 1));
                                DebugLogger.log("category123_default_category_index", String.valueOf(categoryIndex));

                                channelModel.setCategory_name(categoryName);
                                channelModel.setDefault_category_index(categoryIndex);
                            } else {
                                setUncategorised(channelModel);
                            }
                        }
                    } else {
                        setUncategorised(channelModel);
                    }

                }

                // These optional fields are copied only when present; otherwise the model keeps
                // its defaults.
                if (liveChannelModelDummy.getCustom_sid() != null) {
                    channelModel.setCustom_sid(toStringOrEmpty(liveChannelModelDummy.getCustom_sid()));
                }
                if (liveChannelModelDummy.getTv_archive() != null) {
                    channelModel.setTv_archive(toStringOrEmpty(liveChannelModelDummy.getTv_archive()));
                }
                if (liveChannelModelDummy.getDirect_source() != null) {
                    channelModel.setDirect_source(toStringOrEmpty(liveChannelModelDummy.getDirect_source()));
                }
                if (liveChannelModelDummy.getTv_archive_duration() != null) {
                    channelModel.setTv_archive_duration(toStringOrEmpty(liveChannelModelDummy.getTv_archive_duration()));
                }
                DebugLogger.log("previouslyFavourite123_getName", String.valueOf(channelModel.getName()));
                if (favouriteList != null && favouriteList.size() > 0 && favouriteList.contains(channelModel.getName())) {
                    DebugLogger.log("previouslyFavourite123_getName", "iffff");
                    channelModel.setFavourite(true);
                } else
                    channelModel.setFavourite(false);


                if (archiveList != null && archiveList.size() > 0 && archiveList.contains(channelModel.getName())) {
                    DebugLogger.log("previouslyFavourite123_getName", "iffff");
                    channelModel.setArchive(true);
                } else
                    channelModel.setArchive(false);

                // The channel-archive flag is matched by name against its own list, separately
                // from the archive flag above.
                if (channelarchiveList != null && channelarchiveList.size() > 0 && channelarchiveList.contains(channelModel.getName())) {
                    DebugLogger.log("previouslyFavourite123_getName", "iffff");
                    channelModel.setChannelarchive(true);
                } else
                    channelModel.setChannelarchive(false);

                if (parentalList != null && parentalList.size() > 0 && parentalList.contains(channelModel.getName())) {
                    DebugLogger.log("previouslyFavourite123_getName", "iffff");
                    channelModel.setParental_control(true);
                } else
                    channelModel.setParental_control(false);

                // Channels are inserted one at a time here, unlike the playlist path, which stores
                // the whole list in one call.
                DatabaseHelper.getInstance(context).insertLiveChannel(channelModel);
            }
            DatabaseHelper.getInstance(context).updateLiveSyncTime(System.currentTimeMillis(), connectionInfoModel.getUid());

        } catch (Exception e) {
            e.printStackTrace();
            // The caller's task reports the failure, so no sync date is saved.
            throw new IllegalStateException(e);
        }
    }

    /**
     * These static accessors take an activity instance and hand out its views, its state or its
     * private save and hand-over methods. StreamFetchTask uses several of them.
     */
    public static ProgressBar getProgressBar(FetchDataActivity mInstance) {
        return mInstance.progressBar;
    }

    /**
     * Runs the same hand-over as the callbacks, including finish.
     */
    public static void proceed(FetchDataActivity mInstance, boolean result) {
        mInstance.startNextActivity(result);
    }

    public static void updateSeriesDate(FetchDataActivity mInstance) {
        mInstance.saveSeriesSyncDate();
    }

    public static ConnectionInfoModel getConnectionInfo(FetchDataActivity mInstance) {
        return mInstance.connectionInfo;
    }

    public static void triggerEpgImport(FetchDataActivity mInstance) {
        mInstance.runEpgImport();
    }

    public static FetchDataActivity getActivity(FetchDataActivity mInstance) {
        return mInstance.activityContext;
    }

    public static String getDomainUrl(FetchDataActivity mInstance) {
        return mInstance.domainUrl;
    }

    public static AsyncTask[] getRunningTasks(FetchDataActivity mInstance) {
        return mInstance.runningTasks;
    }

    public static TextView getPercentText(FetchDataActivity mInstance) {
        return mInstance.percentText;
    }

    public static void updateLiveDate(FetchDataActivity mInstance) {
        mInstance.saveLiveSyncDate();
    }

    public static void updateVodDate(FetchDataActivity mInstance) {
        mInstance.saveVodSyncDate();
    }

    /**
     * Stores today's date, formatted as day, abbreviated month name and four-digit year, as the
     * last live sync date in the app's preferences. The VOD and series versions below differ only
     * in the preference they write.
     */
    private void saveLiveSyncDate() {
        if (calendar == null) calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = String.valueOf(DateFormat.format("dd-MMM-yyyy", calendar));
        Log.e(logTag, "onFinish: date:" + date);
        MyApplication.getInstance().getPrefManager().setLastLiveSyncDate(date);
    }

    private void saveVodSyncDate() {
        if (calendar == null) calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = String.valueOf(DateFormat.format("dd-MMM-yyyy", calendar));
        Log.e(logTag, "onFinish: date:" + date);
        MyApplication.getInstance().getPrefManager().setLastVodSyncDate(date);
    }

    private void saveSeriesSyncDate() {
        if (calendar == null) calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String date = String.valueOf(DateFormat.format("dd-MMM-yyyy", calendar));
        Log.e(logTag, "onFinish: date:" + date);
        MyApplication.getInstance().getPrefManager().setLastSeriesSyncDate(date);
    }

    /**
     * Reads the remote config and the launch extras, then starts the fetch. remoteConfig is loaded
     * first because fetchPlaylist depends on it.
     */
    @SuppressLint("StringFormatInvalid")
    private void readIntentExtras() {
        remoteConfig = MyApplication.getInstance().getPrefManager().getRemoteConfig();

        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        fromMain = getIntent().getBooleanExtra("fromMain", false);
        mediaType = getIntent().getStringExtra("media_type");
        DebugLogger.log(logTag + "_stream_type", String.valueOf(mediaType));
        // With no connectionInfoModel extra, no request starts and the screen stays on its
        // connecting layout.
        if (connectionInfo != null) {
            // connectingText must already be bound here, which is why onCreate calls bindViews
            // first.
            connectingText.setText(String.format(activityContext.getString(R.string.connecting_to), connectionInfo.getFriendly_name()));
            fetchData();
        }
    }

    private void bindViews() {
        connectingText = findViewById(R.id.text_connecting_to);
        progressBar = findViewById(R.id.progressBar);
        percentText = findViewById(R.id.text_percent);
    }

    /**
     * Downloads the live stream list with its own OkHttp call, so it can report percentage
     * progress while reading the body. doInBackground parses and stores the streams off the main
     * thread; onPostExecute then starts the EPG import and hands over.
     */
    @SuppressLint("StaticFieldLeak")
    public class StreamFetchTask extends AsyncTask<String, String, Void> {
        /**
         * Set to 1 only after the body has been read and parsed, and to 0 on every failure branch.
         * onPostExecute branches on this value.
         */
        public int resultCode = 0;
        public String errorMessage = "";
        /**
         * The byte count of the latest read; -1 ends the loop.
         */
        public long bytesRead;
        /**
         * The category map captured when the task was created, used by parseResponse.
         */
        public HashMap<String, String> categoryNames;

        public StreamFetchTask(HashMap<String, String> categoryNames) {
            this.categoryNames = categoryNames;
        }

        @Override
        public Void doInBackground(String... strings) {
            // A task already cancelled skips all work. AsyncTask then calls onCancelled instead of
            // onPostExecute.
            if (!isCancelled()) {
                // A URL lacking "http" is rejected with the invalid-URL message, without any
                // network call.
                if (strings[0] != null && strings[0].contains("http")) {
                    RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("username", connectionInfo.getUsername())
                            .addFormDataPart("password", connectionInfo.getPassword())
                            .addFormDataPart("action", "get_live_streams")
                            .build();

                    Request.Builder builder = new Request.Builder();
                    builder.url(strings[0]);
                    builder.post(formBody);

                    Request request = builder.build();

                    // Connect, read and write timeouts of three minutes each allow for large
                    // stream lists. A new client is built for every task.
                    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.MINUTES).readTimeout(3, TimeUnit.MINUTES).writeTimeout(3, TimeUnit.MINUTES).build();
                    try (Response response = client.newCall(request).execute()) {  //HTTP response from server
                        // networkResponse is null when the response did not come from the network,
                        // for example when it was served entirely from cache; that case is
                        // reported as a server error.
                        if (response.networkResponse() != null) {
                            int status = response.networkResponse().code();  //HTTP status code
                            DebugLogger.log(logTag + "fetch1231_status", String.valueOf(status));
                            // Both 200 and 401 go on to read the body. Any other status is
                            // reported with the no-internet message.
                            if (status == 200 || status == 401) {
                                if (response.body() != null) {
                                    InputStream inputStream = response.body().byteStream(); //Get input stream of the response body
                                    // contentLength is -1 when the server sends no length, which
                                    // switches the progress display to indeterminate.
                                    long fileLength = response.body().contentLength(); //Get file length
                                    DebugLogger.log(logTag + "fetch1231_lengthoffile", String.valueOf(fileLength));
                                    byte[] buffer = new byte[1024];  //allocate byte
                                    long total = 0;
                                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                    while ((bytesRead = inputStream.read(buffer)) != -1) { //read until the end of the stream
                                        total += bytesRead;
                                        outputStream.write(buffer, 0, (int) bytesRead);
                                        if (fileLength != -1) {
                                            // total*100 is computed as a long before dividing, so
                                            // large bodies do not overflow an int. For example,
                                            // 512,000 of 1,024,000 bytes gives 50.
                                            publishProgress("" + (int) ((total * 100) / fileLength));
                                        } else {
                                            publishProgress("");
                                        }
                                    }
                                    // The whole body is held in memory and decoded as UTF-8 before
                                    // it is parsed.
                                    String body = outputStream.toString("UTF-8");
                                    DebugLogger.log(logTag + "fetch1231_stringBuilder", String.valueOf(body));

                                    // parseLiveStreams throws IllegalStateException when it fails.
                                    // The catch below turns that into resultCode 0 with the
                                    // server-error message, so parse failures and network failures
                                    // look the same to the user.
                                    parseResponse(body);
                                    inputStream.close();
                                    resultCode = 1;
                                } else {
                                    resultCode = 0;
                                    errorMessage = activityContext.getString(R.string.str_error_internal_server_error);
                                }
                            } else {
                                resultCode = 0;
                                errorMessage = activityContext.getString(R.string.str_error_no_internet_connection);
                            }
                        } else {
                            resultCode = 0;
                            errorMessage = activityContext.getString(R.string.str_error_internal_server_error);
                        }
                    } catch (Exception e) {
                        // Network errors, timeouts and parse failures all end here.
                        resultCode = 0;
                        e.printStackTrace();
                        DebugLogger.log(logTag + "fetch1231_eeeee", String.valueOf(e));
                        errorMessage = activityContext.getString(R.string.str_error_internal_server_error);
                    }
                } else {
                    resultCode = 0;
                    errorMessage = activityContext.getString(R.string.str_error_invalid_url);
                }
            }
            return null;
        }

        /**
         * Does nothing on cancellation, so a cancelled task neither shows a toast nor leaves this
         * screen.
         */
        @Override
        public void onCancelled(Void aVoid) {

        }

        /**
         * Runs on the main thread after doInBackground and is skipped for a cancelled task.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The EPG import starts before the result is checked, so it also runs after a failed
            // download.
            runEpgImport();
            if (resultCode == 0) {
                Toast.makeText(activityContext, errorMessage, Toast.LENGTH_LONG).show();
                startNextActivity(false);
            } else {
                // The live sync date goes to preferences only on success; the database sync time
                // was already written by parseLiveStreams.
                updateLiveDate(FetchDataActivity.this);
                startNextActivity(true);
            }

        }

        /**
         * Receives either a percentage string or "" when the length is unknown. A number shows a
         * determinate bar with the percent text. "100" returns the bar to indeterminate and hides
         * the text, because parsing and storing still follow the download. An empty value keeps
         * the bar indeterminate.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (!values[0].equalsIgnoreCase("")) {
                getProgressBar(FetchDataActivity.this).setIndeterminate(false);
                getPercentText(FetchDataActivity.this).setVisibility(View.VISIBLE);
                if (getProgressBar(FetchDataActivity.this) != null) {
                    getProgressBar(FetchDataActivity.this).setProgress(Integer.parseInt(values[0]));
                }
                if (getPercentText(FetchDataActivity.this) != null) {
                    // Failures while updating the percent text are ignored here.
                    try {
                        getPercentText(FetchDataActivity.this).setText(Integer.parseInt(values[0]) + "%");
                        if (values[0].equalsIgnoreCase("100")) {
                            getProgressBar(FetchDataActivity.this).setVisibility(View.VISIBLE);
                            getProgressBar(FetchDataActivity.this).setIndeterminate(true);
                            getPercentText(FetchDataActivity.this).setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {

                    }
                }
            } else {
                getProgressBar(FetchDataActivity.this).setIndeterminate(true);
                getPercentText(FetchDataActivity.this).setVisibility(View.GONE);
            }
        }

        /**
         * Resets the display before the download: the bar is indeterminate, and the percent text
         * is primed to "0%" but hidden until a real percentage arrives.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getPercentText(FetchDataActivity.this).setText("0%");
            getProgressBar(FetchDataActivity.this).setVisibility(View.VISIBLE);
            getProgressBar(FetchDataActivity.this).setIndeterminate(true);
            getPercentText(FetchDataActivity.this).setVisibility(View.GONE);
        }

        /**
         * Passes the task's own category map, captured at construction, not the current value of
         * the activity field.
         */
        public void parseResponse(String response) {
            parseLiveStreams(response, activityContext, connectionInfo, "", logTag, categoryNames);
        }
    }

    /**
     * Hands the connection to EpgImporter. It is called after a playlist import with an http EPG
     * address, at the end of each completed StreamFetchTask, and through triggerEpgImport.
     */
    private void runEpgImport() {
        EpgImporter.importEpg(connectionInfo, activityContext);
    }

    /**
     * Percent-encodes a whole address as a single form value using UTF-8. For example, ':' becomes
     * %3A, '/' becomes %2F and a space becomes '+'.
     */
    public static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "Issue while encoding" + e.getMessage();
        }
    }

    /**
     * Routes by connection type. Portal connections opened from the main screen choose live, movie
     * or series from mediaType and default to live when it is null; those opened from elsewhere
     * always load live. Playlist connections go through the converter. A mediaType outside those
     * three values, or a type other than portal or playlist, starts nothing.
     */
    private void fetchData() {
        Log.e(logTag, "fetchData: called");
        if (connectionInfo.getType().equals("portal")) {
            Log.e(logTag, "fetchData: if portal");
            if (fromMain) {
                if (mediaType != null) {
                    if (mediaType.equals("live")) {
                        fetchPortalLive();
                    } else if (mediaType.equals("movie")) {
                        fetchMovies();
                    } else if (mediaType.equals("series")) {
                        fetchSeries();
                    }
                } else {
                    Log.e(logTag, "fetchData: poratllive");
                    fetchPortalLive();
                }
            } else {
                Log.e(logTag, "fetchData: poratllive");
                fetchPortalLive();
            }
        } else if (connectionInfo.getType().equals("playlist")) {
            Log.e(logTag, "fetchData: playlist");
            fetchPlaylist();
        }
    }

    /**
     * Starts the movie chain with the VOD category request in slot 0.
     */
    private void fetchMovies() {
        String movieCatUrl = connectionInfo.getDomain_url() + "/player_api.php";
        DebugLogger.log(logTag + "movie_category", String.valueOf(movieCatUrl));
        runningTasks[0] = new HttpRequestTask(activityContext, 11111, movieCatUrl, null, vodCategoryListener).execute();
    }

    /**
     * With no remote config, nothing is fetched and the screen stays as it is.
     */
    private void fetchPlaylist() {
        if (remoteConfig != null) {
            String converterUrl = remoteConfig.getBase_m3u_to_json_converter();
            domainUrl = connectionInfo.getDomain_url();
            Log.e(logTag, "fetchPlaylist: url:" + converterUrl);
            Log.e(logTag, "fetchPlaylist: m3u_Url:" + domainUrl);
            // An empty converter base means the playlist address is requested directly and
            // unencoded. Otherwise the encoded playlist address is appended to the converter base.
            converterUrl = converterUrl + (converterUrl.equals("") ? domainUrl : encodeUrl(domainUrl));
            DebugLogger.log("url1234_1111", String.valueOf(converterUrl));
            runningTasks[0] = new HttpRequestTask(activityContext, 11111, converterUrl, null, playlistListener).execute();
        }
    }

    /**
     * Starts the live chain: categories go in slot 0, and the streams follow later in slot 1
     * through StreamFetchTask.
     */
    private void fetchPortalLive() {
        Log.e(logTag, "fetchPortalLive: called");
        String liveCatUrl = connectionInfo.getDomain_url() + "/player_api.php";
        runningTasks[0] = new HttpRequestTask(activityContext, 11111, liveCatUrl, null, liveCategoryListener).execute();
        DebugLogger.log(logTag + "live_category", String.valueOf(liveCatUrl));
    }

    /**
     * The order matters here. activityContext and the views must be set before readIntentExtras,
     * because it may start requests whose callbacks use both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_data);
        activityContext = FetchDataActivity.this;
        bindViews();
        readIntentExtras();
    }

    /**
     * Turns a loosely typed JSON value into text. Null and other types, such as lists, give "". An
     * Integer 12 gives "12", and a Double keeps its decimal, so 12.0 gives "12.0".
     */
    public static String toStringOrEmpty(Object i) {
        if (i == null) {
            return "";
        } else if (i instanceof Double) {
            return String.valueOf((double) i);
        } else if (i instanceof Integer) {
            return ((Integer) i).toString();
        } else if (i instanceof Long) {
            return Long.toString((long) i);
        } else if (i instanceof Number) {
            return ((Integer) i).toString();
        } else if (i instanceof String) {
            return String.valueOf(i);
        } else {
            return "";
        }
    }

    /**
     * Converts a rating-like value to an int, and null gives 0. Strings are trimmed and parsed, so
     * " 8 " gives 8, but "7.5" throws NumberFormatException. Float and Double values are rounded
     * with Math.round, so 7.5 gives 8, and a Long is narrowed with intValue.
     */
    public static int toInt(Object object) {
        if (object == null) {
            return 0;
        }
        if (object instanceof String) {
            return Integer.parseInt(((String) object).trim());
        } else if (object instanceof Float) {
            return Math.round((Float) object);
        } else if (object instanceof Double) {
            return (int) Math.round((Double) object);
        } else if (object instanceof Long) {
            return ((Long) object).intValue();
        } else if (object instanceof Number) {
            return ((Integer) object);
        } else {
            return ((Integer) object);
        }
    }

    /**
     * Puts a live, VOD or series item into the Uncategorised bucket, using that label as both
     * category id and name and the fixed index 10000. Any other model type is left unchanged.
     */
    public static void setUncategorised(BaseModel baseModel) {
        if (baseModel instanceof LiveChannelModel) {
            LiveChannelModel channelModel = (LiveChannelModel) baseModel;
            channelModel.setCategory_id("Uncategorised");
            channelModel.setCategory_name("Uncategorised");
            channelModel.setDefault_category_index(10000);
        } else if (baseModel instanceof VodModel) {
            VodModel vodModel = (VodModel) baseModel;
            vodModel.setCategory_id("Uncategorised");
            vodModel.setCategory_name("Uncategorised");
            vodModel.setDefault_category_index(10000);
        } else if (baseModel instanceof SeriesModel) {
            SeriesModel seriesModel = (SeriesModel) baseModel;
            seriesModel.setCategory_id("Uncategorised");
            seriesModel.setCategory_name("Uncategorised");
            seriesModel.setDefault_category_index(10000);
        }
    }
}
