/*
 * Runs one request per task instance through AsyncTask. doInBackground checks the URL and asks the
 * callback for the body and headers. It then executes the call and passes the body text to
 * onResponse, returning an error message or null. onPostExecute turns that result into onSuccess
 * or onError. context is used only to look up error strings.
 */
package app.iptv.player.core.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.fc.assistechomega.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the callback's form to a URL. onStart runs before the request, onResponse gets the body
 * on the background thread (200 and 401 answers alike), then onSuccess or onError(message) runs
 * on the main thread.
 */
@SuppressLint("StaticFieldLeak")
public class HttpRequestTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final int requestCode;
    private final String url;
    private final HashMap<String, String> params;
    private final RequestCallback callback;

    /**
     * requestCode and params are kept for the caller; the form comes from the callback.
     */
    public HttpRequestTask(Context context, int requestCode, String url, HashMap<String, String> params, RequestCallback callback) {
        this.context = context;
        this.requestCode = requestCode;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    /**
     * Returns null on success, else the message for onError.
     */
    @Override
    protected String doInBackground(Void... voids) {
        if (url == null || !url.contains("http")) {
            return context.getString(R.string.str_error_invalid_url);
        }
        Request.Builder builder = new Request.Builder().url(url);
        RequestBody body = callback.buildFormBody();
        // With no body the request stays a GET; a body makes it a POST.
        if (body != null) builder.post(body);
        HashMap<String, String> headers = callback.getHeaders();
        if (headers != null) {
            // header replaces any earlier value with the same name, so each map entry yields one
            // header.
            for (Map.Entry<String, String> header : headers.entrySet()) builder.header(header.getKey(), header.getValue());
        }
        // A new client is built for every request, with three-minute connect, read and write
        // timeouts.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.MINUTES).readTimeout(3, TimeUnit.MINUTES).writeTimeout(3, TimeUnit.MINUTES).build();
        // try-with-resources closes the response, and its body with it, on every path.
        try (Response response = client.newCall(builder.build()).execute()) {
            // Any status other than 200 or 401 is reported as no connection; for example, 500
            // gives the no-internet message. A 401 body still reaches onResponse.
            if (response.code() != 200 && response.code() != 401) {
                return context.getString(R.string.str_error_no_internet_connection);
            }
            if (response.body() == null) {
                return context.getString(R.string.str_error_internal_server_error);
            }
            // onResponse runs here on the background thread, before any result is posted, so it
            // must not touch views. An exception it throws is caught below and reported as a
            // server error.
            callback.onResponse(response.body().string());
            return null;
        } catch (Exception e) {
            return context.getString(R.string.str_error_internal_server_error);
        }
    }

    @Override
    protected void onPostExecute(String error) {
        if (error == null) callback.onSuccess();
        else callback.onError(error);
    }

    public interface RequestCallback {
        void onStart();

        RequestBody buildFormBody();

        HashMap<String, String> getHeaders();

        void onResponse(String response);

        void onSuccess();

        void onError(String message);
    }
}
