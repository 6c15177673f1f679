/* Stand-in for ExoPlayer r1 (see ExoPlayer): the device's audio outputs, not rebuilt. */
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {

    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities();
    }
}
