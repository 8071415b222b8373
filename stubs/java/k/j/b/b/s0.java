// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b;

/** Playback parameters, as handed to u0.d_2.b. Carries nothing here. */
public class s0 {
}
