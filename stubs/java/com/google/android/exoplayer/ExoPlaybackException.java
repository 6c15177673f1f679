/* Stand-in for ExoPlayer r1 (see ExoPlayer): an error of the player or of its source. */
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
