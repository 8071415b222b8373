// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** Display helpers. */
public final class w_2 {
    private w_2() {
    }

    /** The display size in pixels. */
    public static Point a(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
