// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.v1;

/** The track groups of a source, as handed to u0.d_2.v. Carries nothing here. */
public class c1 {
}
