/*
 * Stand-in for ExoPlayer r1's player (see ExoPlayer): a loading thread reads the renderers' stream
 * while playWhenReady is set.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer {

    private final Handler eventHandler =
            new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    /** The thread reading the stream; a loader that is no longer this one stops and closes. */
    private Thread loader;

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void prepare(TrackRenderer... renderers) {
        // In this stub each non-null renderer gets its own thread that only reads its source, and
        // nothing is decoded or played, unlike ExoPlayer, which runs all renderers on one internal
        // playback thread.
        for (final TrackRenderer renderer : renderers) {
            if (renderer != null) {
                setState(STATE_PREPARING);
                loader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        load(renderer.source);
                    }
                }, "ExoPlayer:Loader");
                loader.start();
            }
        }
    }

    private void load(ExtractorSampleSource source) {
        try {
            source.open();
            report(STATE_BUFFERING);
            while (awaitPlayWhenReady()) {
                if (source.read() == -1) {
                    report(STATE_ENDED);
                    break;
                }
                report(STATE_READY);
            }
        } catch (IOException e) {
            if (isLoader()) {
                reportError(new ExoPlaybackException(e));
                setState(STATE_IDLE);
            }
        } finally {
            source.close();
        }
    }

    /** A state that the loader reaches, unless the player stopped meanwhile. */
    private synchronized void report(int newState) {
        if (isLoader()) {
            setState(newState);
        }
    }

    private synchronized boolean isLoader() {
        return loader == Thread.currentThread();
    }

    /** Waits while paused; false once this thread is no longer the loader. */
    private synchronized boolean awaitPlayWhenReady() {
        while (isLoader() && !playWhenReady) {
            try {
                wait();
            } catch (InterruptedException e) {
                return false;
            }
        }
        return isLoader();
    }

    private synchronized void setState(final int newState) {
        if (state != newState) {
            state = newState;
            final boolean notifiedPlayWhenReady = playWhenReady;
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onPlayerStateChanged(notifiedPlayWhenReady, newState);
                    }
                }
            });
        }
    }

    @Override
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        notifyAll();
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** A live stream has a single position, so there is nothing to seek. */
    @Override
    public void seekTo(long positionMs) {
    }

    /**
     * In this stub the message is handled at once on the calling thread, unlike ExoPlayer, which
     * delivers it later on its playback thread.
     */
    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            reportError(e);
        }
    }

    private void reportError(final ExoPlaybackException error) {
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
    }

    /** The loader sees this after its current read, then closes the stream. */
    @Override
    public synchronized void stop() {
        loader = null;
        notifyAll();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        eventHandler.removeCallbacksAndMessages(null);
    }
}
