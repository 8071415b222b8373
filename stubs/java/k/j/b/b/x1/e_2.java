// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.x1;

/** Adaptive track selection. Nothing is adapted here. */
public final class e_2 {
    private e_2() {
    }

    /** Makes adaptive track selections. */
    public static final class d_2 {
    }
}
