// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.x1;

import android.content.Context;
import android.graphics.Point;

/** The default track selector: keeps the parameters it is given. */
public class i_2 {
    private d_2 parameters;

    public i_2(Context context, k.j.b.b.x1.e_2.d_2 trackSelectionFactory) {
    }

    public void S(d_2 parameters) {
        this.parameters = parameters;
    }

    public d_2 getParameters() {
        return parameters;
    }

    /** Track selector parameters: the viewport size, or null for none. */
    public static final class d_2 {
        private final Point viewportSize;

        d_2(Point viewportSize) {
            this.viewportSize = viewportSize;
        }

        public Point getViewportSize() {
            return viewportSize;
        }
    }

    /** Builds track selector parameters. */
    public static final class e_2 {
        private Point viewportSize;

        public e_2(Context context) {
        }

        /** Sets the viewport size. */
        public e_2 Q(Point viewportSize) {
            this.viewportSize = viewportSize;
            return this;
        }

        public d_2 a() {
            return new d_2(viewportSize);
        }
    }
}
