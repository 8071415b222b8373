// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package k.j.b.b;

import k.j.b.b.v1.c1;

/** A player. */
public interface u0 {
    /** Told about player events. Each callback does nothing unless overridden. */
    interface d_2 {
        default void G() {
            v0.i(this);
        }

        default void M(boolean playWhenReady, int playbackState) {
        }

        default void i(g1 timeline, int reason) {
            v0.k(this, timeline, reason);
        }

        default void v(c1 trackGroups, k.j.b.b.x1.o_2 trackSelections) {
        }

        default void b(s0 playbackParameters) {
            v0.c(this, playbackParameters);
        }

        default void d(int state) {
            v0.d(this, state);
        }

        default void C(int mode) {
            v0.g(this, mode);
        }

        default void n(boolean shuffleModeEnabled) {
            v0.j(this, shuffleModeEnabled);
        }

        default void A(int mode) {
            v0.h(this, mode);
        }

        default void U(boolean isLoading) {
            v0.a(this, isLoading);
        }

        default void e(boolean isPlaying) {
        }

        default void P(g1 timeline, Object manifest, int reason) {
            v0.l(this, timeline, manifest, reason);
        }

        default void E(c0 error) {
        }
    }
}
