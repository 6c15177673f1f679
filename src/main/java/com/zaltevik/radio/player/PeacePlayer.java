package com.zaltevik.radio.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;

import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.OkHttpClient;

/**
 * Wraps the ExoPlayer: a RendererBuilder makes its renderers, and its state changes and errors
 * reach the listeners on the looper of the thread that created it.
 */
public class PeacePlayer implements ExoPlayer.Listener, MediaCodecAudioTrackRenderer.EventListener {

    /**
     * Builds the renderers and hands them back through onRenderers.
     */
    public interface RendererBuilder {
        void buildRenderers(PeacePlayer player);

        void cancel();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /**
     * Hears details of the playback, for logging.
     */
    public interface InfoListener {
    }

    public static final int RENDERER_COUNT = 4;
    public static final int TYPE_AUDIO = 0;

    /**
     * Set once by App, so every player's requests share its interceptor, timeouts and cache.
     */
    private static OkHttpClient okHttpClient;

    private final RendererBuilder rendererBuilder;
    private final ExoPlayer player;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A set, so a listener added twice hears each event once.
     */
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private InfoListener infoListener;
    private TrackRenderer audioRenderer;

    public PeacePlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        player = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
        player.addListener(this);
    }

    public static void setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
    }

    public static OkHttpClient getDefaultOkHttpClient() {
        return okHttpClient;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void prepare() {
        rendererBuilder.buildRenderers(this);
    }

    /**
     * Called by the RendererBuilder with one renderer a type, null where a type has none.
     */
    public void onRenderers(TrackRenderer[] renderers, DefaultBandwidthMeter bandwidthMeter) {
        audioRenderer = renderers[TYPE_AUDIO];
        player.prepare(renderers);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public void release() {
        rendererBuilder.cancel();
        player.release();
    }

    public ExoPlayer getExoPlayer() {
        return player;
    }

    public TrackRenderer getAudioRenderer() {
        return audioRenderer;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        for (Listener listener : listeners) {
            listener.onError(e);
        }
    }
}
