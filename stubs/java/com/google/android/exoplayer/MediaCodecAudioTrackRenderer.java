/*
 * Stand-in for ExoPlayer r1 (see ExoPlayer): the audio renderer. The device's decoder and audio
 * track are not rebuilt; it keeps the volume that the player's messages set.
 */
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    /** The message that sets the volume, a Float from 0 to 1. */
    public static final int MSG_SET_VOLUME = 1;

    /** Hears the renderer's decoder and audio track, which this stand-in does not have. */
    public interface EventListener {
    }

    private float volume = 1f;

    public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, MediaCodecSelector mediaCodecSelector,
            Object drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            EventListener eventListener, AudioCapabilities audioCapabilities, int streamType) {
        super(source);
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_VOLUME) {
            volume = (Float) message;
        }
    }

    public float getVolume() {
        return volume;
    }
}
