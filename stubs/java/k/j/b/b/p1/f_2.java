// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.p1;

/** The default extractors for progressive media. Nothing is extracted here. */
public class f_2 {
}
