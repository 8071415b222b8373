// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.z1;

import android.content.Context;

/** The default data source factory: keeps the user agent it was given. */
public class w_2 implements p_2.a {
    private final String userAgent;

    public w_2(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
