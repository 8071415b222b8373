// Stand-in for the CDNBye P2P engine (not served here): hands back local proxy urls and relays reported traffic; moves no data and contacts no host.
package com.cdnbye.sdk;

/** Names a media segment. */
public interface SegmentIdCallback {
    String onSegmentId(int level, long sequence, String url);
}
