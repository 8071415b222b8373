// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b.o1;

/** A DRM session manager. No DRM is handled here. */
public interface u_2<T> {
}
