// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b;

/** Asked by the player view to prepare playback again. */
public interface t0 {
    void e();
}
