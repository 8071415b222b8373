// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b;

/** The default behaviour of each u0.d_2 callback: nothing. */
public final class v0 {
    private v0() {
    }

    public static void a(u0.d_2 listener, boolean isLoading) {
    }

    public static void c(u0.d_2 listener, s0 playbackParameters) {
    }

    public static void d(u0.d_2 listener, int state) {
    }

    public static void g(u0.d_2 listener, int mode) {
    }

    public static void h(u0.d_2 listener, int mode) {
    }

    public static void i(u0.d_2 listener) {
    }

    public static void j(u0.d_2 listener, boolean shuffleModeEnabled) {
    }

    public static void k(u0.d_2 listener, g1 timeline, int reason) {
    }

    public static void l(u0.d_2 listener, g1 timeline, Object manifest, int reason) {
    }
}
