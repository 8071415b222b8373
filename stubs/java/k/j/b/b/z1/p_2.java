// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.z1;

/** A data source. Nothing is read here. */
public interface p_2 {
    /** Makes data sources. */
    interface a {
    }
}
