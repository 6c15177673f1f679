/*
 * Times a playback session: startSession notes the elapsed real time and logs zero, and endSession
 * logs the milliseconds since that note.
 */
package com.zaltevik.radio;

import android.os.SystemClock;

import com.zaltevik.radio.player.PeacePlayer;
import com.zaltevik.radio.utils.AppUtils;

/**
 * Logs the playback sessions of the service's player.
 */
public class EventLogger implements PeacePlayer.InfoListener {

    private static final String TAG = "EventLogger";

    private long sessionStartTimeMs;

    public void startSession() {
        // Elapsed real time keeps counting through deep sleep and ignores wall-clock changes.
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        AppUtils.Log(TAG, "start [0]");
    }

    public void endSession() {
        AppUtils.Log(TAG, "end [" + (SystemClock.elapsedRealtime() - sessionStartTimeMs) + " ms]");
    }
}
