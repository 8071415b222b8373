// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.k1;

/** Audio attributes; f is the default set. */
public final class i_2 {
    public static final i_2 f = new i_2();

    private i_2() {
    }
}
