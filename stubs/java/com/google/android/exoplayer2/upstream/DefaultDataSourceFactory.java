// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** The default data source factory: keeps the user agent it was given. */
public class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    /**
     * Ignores the context, which ExoPlayer needs for local content.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
