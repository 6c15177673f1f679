/* Stand-in for ExoPlayer r1 (see ExoPlayer): picks the device's decoder, which is not rebuilt. */
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
