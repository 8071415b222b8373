// Stand-in for the CDNBye P2P engine (not served here): hands back local proxy urls and relays reported traffic; moves no data and contacts no host.
package com.cdnbye.sdk;

import android.content.Context;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The P2P engine. parseStreamUrl turns an http(s) stream url into a url on the local proxy:
 * "http://127.0.0.1:" + PROXY_PORT + "/" + channel id (url-encoded) + original path (+ "?" + query).
 * Since the engine moves no data, traffic is reported to the listeners through reportTraffic and
 * reportPeers.
 */
public class P2pEngine {
    public static final int PROXY_PORT = 52019;

    private static volatile P2pEngine instance;

    private final String token;
    private final List<P2pStatisticsListener> listeners = new CopyOnWriteArrayList<>();
    private ChannelIdCallback channelIdCallback;
    private SegmentIdCallback segmentIdCallback;
    private boolean stopped;

    private P2pEngine(String token) {
        this.token = token;
    }

    /** Creates the engine; getInstance returns it from then on. */
    public static P2pEngine init(Context context, String token) {
        instance = new P2pEngine(token);
        return instance;
    }

    /** The engine, or null before init. */
    public static P2pEngine getInstance() {
        return instance;
    }

    public void setChannelId(ChannelIdCallback callback) {
        this.channelIdCallback = callback;
    }

    public void setSegmentId(SegmentIdCallback callback) {
        this.segmentIdCallback = callback;
    }

    public void addP2pStatisticsListener(P2pStatisticsListener listener) {
        listeners.add(listener);
    }

    /**
     * The local proxy url for the stream, and the engine counts as started. Urls that are not
     * http(s) or do not parse are handed back unchanged. Without a channel id callback the channel
     * id is left out.
     */
    public String parseStreamUrl(String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            return url;
        }
        String scheme = uri.getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return url;
        }
        stopped = false;
        String channelId = channelIdCallback == null ? null : channelIdCallback.onChannelId(url);
        StringBuilder proxy = new StringBuilder("http://127.0.0.1:").append(PROXY_PORT);
        if (channelId != null && !channelId.isEmpty()) {
            proxy.append('/').append(URLEncoder.encode(channelId, StandardCharsets.UTF_8));
        }
        String path = uri.getRawPath();
        proxy.append(path == null || path.isEmpty() ? "/" : path);
        if (uri.getRawQuery() != null) {
            proxy.append('?').append(uri.getRawQuery());
        }
        return proxy.toString();
    }

    public void stopP2p() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Tells every listener about the given byte counts, in the order http, p2p down, p2p up. */
    public void reportTraffic(long httpDownloaded, long p2pDownloaded, long p2pUploaded) {
        for (P2pStatisticsListener listener : listeners) {
            listener.onHttpDownloaded(httpDownloaded);
            listener.onP2pDownloaded(p2pDownloaded);
            listener.onP2pUploaded(p2pUploaded);
        }
    }

    /** Tells every listener about the given peers. */
    public void reportPeers(List<String> peers) {
        for (P2pStatisticsListener listener : listeners) {
            listener.onPeers(peers);
        }
    }
}
