// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b;

/** A timeline, as handed to u0.d_2.i and P. Carries nothing here. */
public class g1 {
}
