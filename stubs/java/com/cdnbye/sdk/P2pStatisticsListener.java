// Stand-in for the CDNBye P2P engine (not served here): hands back local proxy urls and relays reported traffic; moves no data and contacts no host.
package com.cdnbye.sdk;

import java.util.List;

/** Told about peers and traffic. Byte counts are amounts since the last report. */
public interface P2pStatisticsListener {
    void onPeers(List<String> peers);

    void onHttpDownloaded(long bytes);

    void onP2pDownloaded(long bytes);

    void onP2pUploaded(long bytes);

    void onServerConnected(boolean connected);
}
