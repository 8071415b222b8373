// Stand-in for the ExoPlayer media player (not served here): records what it is told to play; renders nothing.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

/** The default track selector: keeps the parameters it is given. */
public class DefaultTrackSelector {
    private Parameters parameters;

    /**
     * Ignores both arguments; ExoPlayer uses the factory to make adaptive track selections.
     */
    public DefaultTrackSelector(Context context, AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Null until setParameters is called, unlike ExoPlayer, which starts with default parameters.
     */
    public Parameters getParameters() {
        return parameters;
    }

    /** Track selector parameters: the audio session for tunneled playback, or 0 for none. */
    public static final class Parameters {
        private final int tunnelingAudioSessionId;

        Parameters(int tunnelingAudioSessionId) {
            this.tunnelingAudioSessionId = tunnelingAudioSessionId;
        }

        public int getTunnelingAudioSessionId() {
            return tunnelingAudioSessionId;
        }
    }

    /** Builds track selector parameters. */
    public static final class ParametersBuilder {
        private int tunnelingAudioSessionId;

        public ParametersBuilder(Context context) {
        }

        public ParametersBuilder setTunnelingAudioSessionId(int tunnelingAudioSessionId) {
            this.tunnelingAudioSessionId = tunnelingAudioSessionId;
            return this;
        }

        public Parameters build() {
            return new Parameters(tunnelingAudioSessionId);
        }
    }
}
