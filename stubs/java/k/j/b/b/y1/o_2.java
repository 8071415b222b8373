// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.y1;

/** Player controls. */
public final class o_2 {
    private o_2() {
    }

    /** Told when the controls are shown or hidden. */
    public interface d_2 {
        /** visibility is View.VISIBLE or View.GONE. */
        void k(int visibility);
    }
}
