// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;

/** Constants and an audio session helper. */
public final class C {
    /** Content types, as Util.inferContentType gives them. */
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private C() {
    }

    /** A new audio session id from the platform (API 21 and up). */
    public static int generateAudioSessionIdV21(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
    }
}
