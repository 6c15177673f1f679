/*
 * Builds an audio-only renderer set for PeacePlayer from a single URI. The stream is fetched
 * through an OkHttp-backed data source that uses the given user agent and cache control.
 * buildRenderers creates a bandwidth meter and an allocator, wraps the network source in a
 * DefaultUriDataSource, and feeds it to an ExtractorSampleSource. It then hands the resulting
 * MediaCodec audio renderer back through player.onRenderers. All of this runs synchronously inside
 * buildRenderers, which is why cancel has nothing to undo.
 */
package com.zaltevik.radio.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.zaltevik.radio.utils.OkHttpDataSource;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import okhttp3.CacheControl;

public class ExtractorRendererBuilder implements PeacePlayer.RendererBuilder {

    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private final Context context;
    private final String userAgent;
    private final Uri uri;
    private final CacheControl cacheControl;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri, CacheControl cacheControl) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.cacheControl = cacheControl;
    }

    @Override
    public void buildRenderers(PeacePlayer player) {

        // Bandwidth samples are tied to the player's main handler, and no listener is attached to
        // the meter.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getMainHandler(), null);
        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

        // Build the audio renderer.
        DataSource dataSource = new DefaultUriDataSource(context, null, new OkHttpDataSource(PeacePlayer.getDefaultOkHttpClient(), userAgent, null, bandwidthMeter, cacheControl));
        // The buffer cap is 256 segments of 64 KiB each: 256 × 65,536 = 16,777,216 bytes, which is
        // 16 MiB, all drawn from the allocator above.
        ExtractorSampleSource sampleSource =
                new ExtractorSampleSource(uri, dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
        // The renderer reports its events on the player's main handler to the player itself, and
        // it plays on the music audio stream.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true, player.getMainHandler(), player,
                AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

        // Invoke the callback.
        TrackRenderer[] renderers = new TrackRenderer[PeacePlayer.RENDERER_COUNT];
        // Only the audio slot, 0, holds a renderer. Slots 1 and 2 are set to null, and slot 3
        // stays null by default.
        renderers[PeacePlayer.TYPE_AUDIO] = audioRenderer;
        renderers[1] = null;
        renderers[2] = null;
        player.onRenderers(renderers, null);
    }

    /**
     * Building finishes before buildRenderers returns, so there is no pending work to stop.
     */
    @Override
    public void cancel() {
        // Do nothing.
    }

}
