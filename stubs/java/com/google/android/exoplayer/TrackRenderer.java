/* Stand-in for ExoPlayer r1 (see ExoPlayer): renders the samples of one source. */
package com.google.android.exoplayer;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    /** Read by the player's loading thread. */
    final ExtractorSampleSource source;

    TrackRenderer(ExtractorSampleSource source) {
        this.source = source;
    }
}
