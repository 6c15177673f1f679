/*
 * Shared app constants: poll intervals, codes for the playback engines, and action and extra
 * strings that all begin with the package prefix.
 */
package com.zaltevik.radio.utils;

public class Constants {

    /**
     * Poll intervals in milliseconds: 10 × 60 × 1000 = 600,000 ms, which is 10 minutes. The
     * 20-minute value is 1,200,000 ms.
     */
    public static final int LIVE_POLL_MILLIS = 10 * 60 * 1000; //(10 minute)
    public static final int SCHEDULE_POLL_MILLIS = 20 * 60 * 1000; //(20 minute)
    /**
     * This uses the same 10-minute interval as LIVE_POLL_MILLIS.
     */
    public static final int FB_POLL_MILLIS = 10 * 60 * 1000; //(10 minute)

    /**
     * Integer codes for the two playback engines, with MediaPlayer as 1 and ExoPlayer as 2.
     */
    public static final int PLAYBACK_MEDIA_PLAYER = 1;
    public static final int PLAYBACK_EXO_PLAYER = 2;

    /**
     * Every action and extra below is this prefix plus a suffix, so SERVICE_PLAY becomes
     * "com.zaltevik.radio.PLAY".
     */
    public static final String SERVICE_PREFIX = "com.zaltevik.radio.";
    public static final String SERVICE_STOP_PLAYBACK = SERVICE_PREFIX + "STOP_PLAYBACK";
    public static final String SERVICE_PAUSE_PLAYBACK = SERVICE_PREFIX + "PAUSE_PLAYBACK";
    public static final String SERVICE_UPDATE_NOTIFICATION = SERVICE_PREFIX + "UPDATE_NOTIFICATION";
    /**
     * The suffix here is LOSS_CONNECTIVITY rather than the constant's full name, so the value is
     * "com.zaltevik.radio.LOSS_CONNECTIVITY".
     */
    public static final String SERVICE_STOP_PLAYBACK_LOSS_CONNECTIVITY = SERVICE_PREFIX + "LOSS_CONNECTIVITY";
    public static final String SERVICE_RESUME_PLAYBACK = SERVICE_PREFIX + "RESUME_PLAYBACK";
    public static final String SERVICE_PLAYBACK_UPDATE = SERVICE_PREFIX + "PLAYBACK_UPDATE";
    public static final String SERVICE_PLAY = SERVICE_PREFIX + "PLAY";
    /**
     * This resolves to the same string as EXTRA_ERROR: "com.zaltevik.radio.ERROR".
     */
    public static final String SERVICE_ERROR_NAME = SERVICE_PREFIX + "ERROR";


    /**
     * Extra keys are built from the same prefix as the action names above.
     */
    public final static String EXTRA_PLAY_WHEN_READY = SERVICE_PREFIX + "PLAY_WHEN_READY";
    public final static String EXTRA_IS_PLAYING = SERVICE_PREFIX+ "IS_PLAYING";
    public final static String EXTRA_IS_PREPARED = SERVICE_PREFIX+ "IS_PREPARED";
    public final static String EXTRA_PLAYBACK_STATE = SERVICE_PREFIX+ "PLAYBACK_STATE";
    public final static String EXTRA_PLAYBACK_DOWNLOAD_RX = SERVICE_PREFIX+ "PLAYBACK_DOWNLOAD_RX";
    public final static String EXTRA_ERROR = SERVICE_PREFIX+ "ERROR";

    public final static String EXTRA_PLAYBACK_SLEEP_TIMER = SERVICE_PREFIX+ "PLAYBACK_SLEEP_TIMER";

}
