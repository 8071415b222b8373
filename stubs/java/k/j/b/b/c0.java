// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b;

/** A playback error, as handed to u0.d_2.E. */
public class c0 extends Exception {
    private static final long serialVersionUID = 1L;

    public c0(String message) {
        super(message);
    }
}
