/*
 * Stand-in for ExoPlayer r1 (see ExoPlayer): measures the bitrate of each transfer and tells its
 * listener, when it has one, on the given handler.
 */
package com.google.android.exoplayer.upstream;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Reports each transfer's own bitrate, bytes * 8000 / elapsed ms, where ExoPlayer's meter reports
 * a sliding-percentile estimate and also offers getBitrateEstimate.
 */
public final class DefaultBandwidthMeter implements TransferListener {

    public interface EventListener {

        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }

    private final Handler eventHandler;
    private final EventListener eventListener;
    private long startTimeMs;
    private long bytes;

    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public synchronized void onTransferStart() {
        startTimeMs = SystemClock.elapsedRealtime();
        bytes = 0;
    }

    @Override
    public synchronized void onBytesTransferred(int bytesTransferred) {
        bytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd() {
        final int elapsedMs = (int) (SystemClock.elapsedRealtime() - startTimeMs);
        final long sampleBytes = bytes;
        if (eventHandler != null && eventListener != null && elapsedMs > 0) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onBandwidthSample(elapsedMs, sampleBytes, sampleBytes * 8000 / elapsedMs);
                }
            });
        }
    }
}
