// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.v1;

import android.net.Uri;

/**
 * A media source: the Uri to play and its type (0 = DASH, 1 = SmoothStreaming, 2 = HLS,
 * 3 = progressive).
 */
public class j0 {
    private final Uri uri;
    private final int type;

    public j0(Uri uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public int getType() {
        return type;
    }
}
