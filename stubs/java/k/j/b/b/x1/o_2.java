// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.x1;

/** The selected tracks, as handed to u0.d_2.v. Carries nothing here. */
public class o_2 {
}
