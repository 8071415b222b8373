// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.v1;

import android.net.Uri;

import k.j.b.b.p1.f_2;
import k.j.b.b.z1.p_2;

/** A progressive media source (type 3). */
public class r0 extends j0 {
    public r0(Uri uri) {
        super(uri, 3);
    }

    /** Makes progressive media sources. */
    public static final class a {
        public a(p_2.a dataSourceFactory, f_2 extractorsFactory) {
        }

        public r0 c(Uri uri) {
            return new r0(uri);
        }
    }
}
