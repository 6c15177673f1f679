/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry here serves: only the
 * members that this app calls, written from its callers. It reads the stream for real; decoding and
 * audio output, the device's part, are not rebuilt.
 */
package com.google.android.exoplayer;

/**
 * A player of TrackRenderers. Listeners hear state changes and errors on the looper of the thread
 * that created the player.
 */
public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    final class Factory {

        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayerImpl();
        }
    }

    interface Listener {

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }

    /** Receives the messages that sendMessage names it for. */
    interface ExoPlayerComponent {

        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    void addListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void stop();

    void release();
}
