/*
 * Plays the app's radio stream in a background service, driven by intent actions that run one at a
 * time on a worker thread. onStartCommand queues each intent to ServiceHandler, which records its
 * start id and dispatches the action to play, pause, resume, stop or refresh the notification.
 * Player callbacks feed back in: the ready state moves the service to the foreground and requests
 * audio focus, errors release the player and retry, and ended or idle stops the service. While
 * playing, a thread posts progress events each second with the sleep timer and the bytes received
 * since playback began.
 */
package com.zaltevik.radio.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.util.Log;

import com.zaltevik.radio.App;
import com.zaltevik.radio.EventLogger;
import com.zaltevik.radio.MainActivity;
import com.zaltevik.radio.R;
import com.zaltevik.radio.models.MessageEvent;
import com.zaltevik.radio.models.MessageType;
import com.zaltevik.radio.player.ExtractorRendererBuilder;
import com.zaltevik.radio.player.PeacePlayer;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.util.Util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class ExoPlaybackService extends Service implements PeacePlayer.Listener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Start id of the intent now being handled, written by ServiceHandler before dispatch; every
     * stopSelfResult call passes it, and the platform stops the service only if it is the newest
     * start id.
     */
    private static int startId;
    private static final String LOG_TAG = ExoPlaybackService.class.getName();
    /**
     * Upper bound in milliseconds for the connection retry wait; reaching it also releases the
     * player and sends a Connection error.
     */
    private static final int RETRY_SLEEP_TIME = 30000;
    private static final int ERROR_RETRY_COUNT = 3;
    private static final int NOTIFICATION_ID = 1;
    /**
     * Set to true on each progress tick and to false in onDestroy, so other code can read whether
     * the service is live.
     */
    public static boolean isServiceRunning = false;
    private AudioManager audioManager;
    /**
     * The stop, pause and resume intents all use request code 0 but differ in action, so each
     * resolves to its own PendingIntent; tapping one restarts this service with that action, which
     * then arrives through onStartCommand.
     */
    PendingIntent contentIntent,stopPendIntent,pausePendIntent,resumePendIntent;

    int mbyte=0;
    int uid;
    EventLogger eventLogger;
    private Bitmap AlbumArt;


    private boolean playerNeedsPrepare = true;
    private boolean isPaused = false;
    private boolean playerHasStarted = false;
    /**
     * Last state from onStateChanged. Ready is the only state in which pause, resume and muting
     * act. It starts idle.
     */
    private int currentPlayBackState = ExoPlayer.STATE_IDLE;
    private boolean isPrepared = false;
    private int errorCount;
    private int connectionErrorWaitTime;
    Uri contentUri;
    NotificationManager mNotificationManager;
    private PeacePlayer player;
    private Thread updateProgressThread;
    private ServiceHandler serviceHandler;
    private Looper serviceLooper;
    /**
     * Given to the renderer builder; allows cached responses to be used for up to 365 days after
     * they go stale.
     */
    private final CacheControl cacheControl = new CacheControl.Builder().maxStale(365, TimeUnit.DAYS).build();
    NotificationCompat.Builder notificationBuilder;



    /**
     * Sent as its ordinal under EXTRA_ERROR, so Connection is 0 and Playback is 1.
     */
    public enum PLAYBACK_SERVICE_ERROR {
        Connection, Playback
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        //sends the intent to the queue for processing
        Message message = serviceHandler.obtainMessage();
        //service id is use to stop when there are several start service request pending
        message.arg1 = startId;
        message.obj = intent;
        // handleMessage runs on the HandlerThread, so the retry sleeps in playCurrent block only
        // that thread.
        serviceHandler.sendMessage(message);

        // Sticky restart can deliver a null intent, which onHandleIntent logs and ignores.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player and contentUri are set here, and again in prepareThenPlay after an error
        // released the player.
        createMediaPlayer();
        AppUtils.Log(LOG_TAG,"Playback service created");
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        //create new thread
        HandlerThread thread = new HandlerThread("PeacePlaybackService:WorkerThread");
        // The thread must be started before getLooper is called, because the looper only exists
        // once the thread is running.
        thread.start();

        //retrieve thread looper
        serviceLooper = thread.getLooper();
        //handler with the looper
        serviceHandler = new ServiceHandler(serviceLooper, this);

        //content intent for notification
        Intent notificationIntent = new Intent(getApplicationContext(),MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_VIEW);
        notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stopIntent = new Intent(getApplicationContext(),ExoPlaybackService.class).setAction(Constants.SERVICE_STOP_PLAYBACK);
        stopPendIntent = PendingIntent.getService(getApplicationContext(), 0, stopIntent, 0);

        Intent pauseIntent = new Intent(getApplicationContext(),ExoPlaybackService.class).setAction(Constants.SERVICE_PAUSE_PLAYBACK);
        pausePendIntent = PendingIntent.getService(getApplicationContext(), 0, pauseIntent, 0);

        Intent resumeIntent = new Intent(getApplicationContext(),ExoPlaybackService.class).setAction(Constants.SERVICE_RESUME_PLAYBACK);
        resumePendIntent = PendingIntent.getService(getApplicationContext(), 0, resumeIntent, 0);

        //get app's uid
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
            // If the package lookup fails, uid keeps its default of 0.
            uid = ai.uid;
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
    /**
     * Picks the largest unit that fits: 1536 bytes with si false gives exp 1, prefix "Ki" and
     * "1.50 KiB"; 1500 with si true gives "1.50 kB"; anything below the unit, including negative
     * values, prints as plain bytes.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.2f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * An intent without an action does nothing; an action that matches no branch is also ignored.
     */
    protected void onHandleIntent(Intent intent) {
        if(intent==null||intent.getAction()==null)
        {
            AppUtils.Log(LOG_TAG,"Null intent received");
            return;
        }
        String action=intent.getAction();
        AppUtils.Log(LOG_TAG,"Playback service action received: "+action);
        if(action.equals(Constants.SERVICE_PLAY))
        {
            // Starts a fresh retry cycle with no errors counted and an initial wait of 1 ms.
            playCurrent(0, 1);
        }
        else if (action.equals(Constants.SERVICE_STOP_PLAYBACK) || action.equals(Constants.SERVICE_STOP_PLAYBACK_LOSS_CONNECTIVITY)) {
            // Stopping leads to onDestroy, which releases the player and removes the notification.
            stopSelfResult(startId);

        }
        else if (action.equals(Constants.SERVICE_UPDATE_NOTIFICATION)) {
            updateNotification(false);
        } else if (action.equals(Constants.SERVICE_PAUSE_PLAYBACK)) {
            pausePlayback();
        } else if (action.equals(Constants.SERVICE_RESUME_PLAYBACK)) {
            resumePlayback();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.w(LOG_TAG, "onBind called, but binding no longer supported.");
        return null;
    }
    private void createMediaPlayer() {
        if (player == null) {
            // contentUri must be set before getRendererBuilder, because the builder takes the URI
            // that is current when it is created.
            contentUri = Uri.parse(App.getStreamURL(getApplicationContext()));
            player = new PeacePlayer(getRendererBuilder());
            player.addListener(this);
            player.seekTo(0);
            // A new player always needs prepare, which prepareThenPlay checks.
            playerNeedsPrepare = true;

            // Each player has its own logger session, which releasePlayer ends.
            eventLogger = new EventLogger();
            eventLogger.startSession();
            player.addListener(this);
            player.setInfoListener(eventLogger);
        }
    }

    private PeacePlayer.RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(this, getString(R.string.app_name));
        return new ExtractorRendererBuilder(getApplicationContext(),userAgent,contentUri,cacheControl);
    }

    /**
     * Ended and idle stop the service. Ready requests focus, goes foreground and pushes one
     * progress update.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        currentPlayBackState = playbackState;
        switch (playbackState) {

            // These states stop the service; after an error has released the player this path is
            // reached only through a later state change.
            case ExoPlayer.STATE_ENDED:
            case ExoPlayer.STATE_IDLE:
                isPrepared = false;
                stopSelfResult(startId);
                break;
            case ExoPlayer.STATE_READY:
                isPrepared = true;
                // Focus changes come back through onAudioFocusChange; stop abandons focus.
                audioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC ,
                        AudioManager.AUDIOFOCUS_GAIN);
                presentPlayingNotification();
                updateProgress();
                break;
            case ExoPlayer.STATE_PREPARING:
                isPrepared = false;
                break;

        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        synchronized (this) {
            releasePlayer();
        }
        // Example: on the first error errorCount goes from 0 to 1, and playCurrent retries
        // starting at 1; at the third error incrementErrorCount sends the error, and no retry
        // follows.
        incrementErrorCount();

        if(errorCount<ERROR_RETRY_COUNT) {
            playCurrent(errorCount, 1);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    private boolean playCurrent (int startingErrorCount, int startingWaitTime) {
        errorCount = startingErrorCount;
        connectionErrorWaitTime = startingWaitTime;
        // With the starting wait of 1 ms, three exceptions in a row wait 5, 25 and 125 ms; the
        // third raises errorCount to 3, which sends the error and ends the loop with false.
        while (errorCount < ERROR_RETRY_COUNT) {
            try {
                prepareThenPlay(App.getStreamURL(getApplication()));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                incrementErrorCount();
                handleConnectionError();
            }
        }
        return false;
    }

    /**
     * Prepares the player if it still needs it and starts playback.
     */
    private void prepareThenPlay(String url) {
        AppUtils.Log(LOG_TAG, "Preparing " + url);
        // The received-bytes total at this moment becomes the baseline that updateProgress
        // subtracts to report the bytes used by this stream.
        int uid = getBaseContext().getApplicationInfo().uid;
        App.setCurrentTotalRx(TrafficStats.getUidRxBytes(uid));

        synchronized (this) {
            // A player that an error released is made again. Prepare happens once per player and
            // the progress thread once per service. Later calls only set playWhenReady.
            createMediaPlayer();
            if (playerNeedsPrepare) {
                player.prepare();
                if (updateProgressThread == null) {
                    initializeProgressThread();
                }
                playerNeedsPrepare = false;
            }

            isPaused = false;
            AppUtils.Log(LOG_TAG, "Streaming.." + url);
            player.setPlayWhenReady(true);

        }
    }

    private void pausePlayback() {
        synchronized (this) {
            if (player != null) {
                // Outside the ready state the request is dropped, so an early pause does not
                // stick.
                if (currentPlayBackState == ExoPlayer.STATE_READY) {
                    player.setPlayWhenReady(false);
                    isPaused = true;
                    updateNotification(true);
                }

            }
        }
    }

    private void resumePlayback() {
        synchronized (this) {

            if (player != null) {
                    if (currentPlayBackState == ExoPlayer.STATE_READY) {
                    player.setPlayWhenReady(true);
                    isPaused = false;
                    updateNotification(true);
                }
            }
        }
    }

    private void presentPlayingNotification() {

        // The first notification carries only the stop action; pause and resume buttons appear
        // only after updateNotification(true).
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_zaltevik_logo)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setStyle(getBigTextStyle("Streaming.."))
                .setUsesChronometer(true)
                .setContentIntent(contentIntent)
                .addAction(0, "STOP PLAYBACK", stopPendIntent)
                .setContentTitle("Streaming..")
                .setTicker("Streaming..")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentText(App.getCurrentProgram());
        // Calling this on each ready state replaces the notification and keeps the service in the
        // foreground.
        startForeground(NOTIFICATION_ID,notificationBuilder.build());
    }
    void updateNotification(boolean isPlayBackStateUpdate){
        // Nothing is shown until presentPlayingNotification has built the builder and a non-empty
        // program name is known.
        if(notificationBuilder!=null&&mNotificationManager!=null&&App.getCurrentProgram()!=null&&!App.getCurrentProgram().isEmpty()){

            notificationBuilder.setStyle(getBigTextStyle("Streaming.."));
            if(isPlayBackStateUpdate){
                try {
                    // Replaces the builder's internal action list so the buttons are rebuilt
                    // instead of appended; if the field cannot be found or set, the exception is
                    // ignored and the new actions are added to the old ones.
                    Field f = notificationBuilder.getClass().getDeclaredField("mActions");
                    f.setAccessible(true);
                    f.set(notificationBuilder, new ArrayList<NotificationCompat.Action>());
                } catch (NoSuchFieldException|IllegalAccessException e) {
                }
                // Paused shows RESUME and a Paused title; playing shows PAUSE; stop is always
                // last.
                if(isPaused) {
                    notificationBuilder.addAction(0, "RESUME", resumePendIntent);
                    notificationBuilder.setStyle(getBigTextStyle("Paused"));
                }
                else{
                    notificationBuilder.addAction(0, "PAUSE", pausePendIntent);
                    notificationBuilder.setStyle(getBigTextStyle("Streaming.."));
                }
                notificationBuilder.addAction(0, "STOP PLAYBACK", stopPendIntent);
            }
            // Uses the same id as startForeground, so the foreground notification is updated in
            // place.
            mNotificationManager.notify(NOTIFICATION_ID,
                    notificationBuilder.build());
        }
    }

    @NonNull
    private NotificationCompat.BigTextStyle getBigTextStyle(String title) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(App.getCurrentProgram());
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.setSummaryText(App.getCurrentProgramTime());
        return bigTextStyle;
    }

    /**
     * Runs only from onDestroy; the broadcast tells listeners that playback ended and whether the
     * player had reached ready.
     */
    private void stop() {
        synchronized (this) {
            AppUtils.Log(LOG_TAG, "stop");
            releasePlayer();
            audioManager.abandonAudioFocus(this);
            Intent stopPlayBackBroadcast = new Intent(Constants.SERVICE_PLAYBACK_UPDATE);
            stopPlayBackBroadcast.putExtra(Constants.EXTRA_IS_PLAYING, false);
            stopPlayBackBroadcast.putExtra(Constants.EXTRA_IS_PREPARED, isPrepared);
            getApplicationContext().sendBroadcast(stopPlayBackBroadcast);
            // The same update goes out as a system broadcast and as a sticky event-bus post.
            App.getEventBus().postSticky(new MessageEvent(MessageType.PlaybackState, stopPlayBackBroadcast));
        }
    }

    private void initializeProgressThread() {
        updateProgressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Ticks once a second until interrupted; an interrupt that arrives during
                // updateProgress ends the loop at the next sleep, which throws at once.
                while (true) {
                    updateProgress();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
        updateProgressThread.start();
    }

    private void updateProgress() {
        if (player != null) {
            String timerText = "";
            // The timer is used only when it is enabled and its end date is not blank.
            if (App.isTimerEnabled() && !App.getTimerEndDate().trim().isEmpty()) {
                DateTime timerEndDateTime = App.getDateTimeFmt().parseDateTime(App.getTimerEndDate());
                DateTime now = new DateTime();
                if (now.isBefore(timerEndDateTime)) {
                    Period period = new Period(now, timerEndDateTime);
                    // Fields are not zero-padded: 1 h 5 min 7 s prints "1:5:7" and 9 min 3 s
                    // prints "9:3"; with the standard period type the days are a separate field,
                    // so hours stay below 24.
                    if (period.getHours() == 0) {
                        timerText = period.getMinutes() + ":" + period.getSeconds();
                    } else {
                        timerText = period.getHours() + ":" + period.getMinutes() + ":" + period.getSeconds();
                    }
                } else {
                    // Once the end time has passed, the timer is switched off, the service stops
                    // and no update is posted for this tick.
                    App.setTimerEnabled(false);
                    stopSelfResult(startId);
                    return;
                }
            }
                int uid = getBaseContext().getApplicationInfo().uid;
                // Bytes since the baseline set in prepareThenPlay, formatted for display; the
                // total counts every byte the app has received.
                String downloaded = Formatter.formatFileSize(getBaseContext(), TrafficStats.getUidRxBytes(uid) - App.getCurrentTotalRx());
                String totalRx = Formatter.formatFileSize(getBaseContext(), TrafficStats.getUidRxBytes(uid));


            isServiceRunning = true;

            Intent tempUpdateBroadcast = new Intent(Constants.SERVICE_PLAYBACK_UPDATE);
            tempUpdateBroadcast.putExtra(Constants.EXTRA_PLAYBACK_STATE, currentPlayBackState);
            // The value under the play-when-ready key is isPaused, which is true while paused.
            tempUpdateBroadcast.putExtra(Constants.EXTRA_PLAY_WHEN_READY, isPaused);
            tempUpdateBroadcast.putExtra(Constants.EXTRA_PLAYBACK_SLEEP_TIMER, timerText);
            // Example text: "1.20 MB(35.4 MB)".
            tempUpdateBroadcast.putExtra(Constants.EXTRA_PLAYBACK_DOWNLOAD_RX, downloaded+"(" + totalRx+ ")");
            App.getEventBus().post(new MessageEvent(MessageType.PlaybackState, tempUpdateBroadcast));
        }
    }
    private void incrementErrorCount() {
        errorCount++;
        Log.e(LOG_TAG, "Media player increment error count:"+errorCount);
        // Reaching three errors sends a Playback error and asks the service to stop, which happens
        // on every later call as well.
        if (errorCount >= ERROR_RETRY_COUNT) {
            Intent intent = new Intent(Constants.SERVICE_ERROR_NAME);
            intent.putExtra(Constants.EXTRA_ERROR, PLAYBACK_SERVICE_ERROR.Playback.ordinal());
            getApplicationContext().sendBroadcast(intent);
            App.getEventBus().post(new MessageEvent(MessageType.PlaybackError, intent));
            stopSelfResult(startId);
        }
    }

    private void handleConnectionError() {
        // Each failure multiplies the wait by five: 1, 5, 25 ms and so on, until it would pass
        // 30000.
        connectionErrorWaitTime *= 5;
        if (connectionErrorWaitTime > RETRY_SLEEP_TIME) {
            Log.e(LOG_TAG, "Connection failed.  Resetting player and trying again in 30 seconds.");
            Intent intent = new Intent(Constants.SERVICE_ERROR_NAME);
            intent.putExtra (Constants.EXTRA_ERROR, PLAYBACK_SERVICE_ERROR.Connection.ordinal());
            getApplicationContext().sendBroadcast(intent);
            App.getEventBus().post(new MessageEvent(MessageType.PlaybackError, intent));
            // The wait is capped at 30 seconds and the player is dropped, so the next attempt
            // creates a new one.
            connectionErrorWaitTime = RETRY_SLEEP_TIME;
            isPrepared = false;
            releasePlayer();
        } else {
            Log.w(LOG_TAG, "Connection error. Waiting for " + connectionErrorWaitTime + " milliseconds.");
        }

        // Sleeps on the calling thread for the full wait, in both branches.
        SystemClock.sleep(connectionErrorWaitTime);
    }

    private void releasePlayer() {
        // Does nothing when no player exists, so repeated calls are harmless.
        if (player != null) {
            player.getExoPlayer().stop();
            player.release();
            player = null;
            eventLogger.endSession();
            eventLogger =null;
            App.getEventBus().post(new MessageEvent(MessageType.PlayBackStopped));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and sends the final state before the fields it needs are cleared
        // below.
        stop();
        App.setTimerEnabled(false);
        Log.w(LOG_TAG, "Service exiting");

        if (updateProgressThread != null) {
            updateProgressThread.interrupt();
            try {
                // Waits at most one second for the progress thread to exit.
                updateProgressThread.join(1000);
            } catch (InterruptedException e) {
                Log.e(LOG_TAG, "", e);
            }
        }
        notificationBuilder=null;
        mNotificationManager =null;
        isServiceRunning =false;
        audioManager =null;
        // Ends the worker thread, so intents that are still queued are not handled.
        serviceLooper.quit();
        // Passing true also removes the notification.
        stopForeground(true);

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:{
                // Lost focus for an unbounded amount of time: stop the service
                AppUtils.Log(LOG_TAG, "AUDIOFOCUS_LOSS");
                stopSelfResult(startId);
                break;
            }

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                // Lost focus for a short time: mute while ready, otherwise stop
                AppUtils.Log(LOG_TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                // Without a player, a transient loss has no effect.
                if (player != null) {
                    if (currentPlayBackState == ExoPlayer.STATE_READY) {
                        setVolume(0);
                    } else
                        stopSelfResult(startId);
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                AppUtils.Log(LOG_TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                // Lost focus for a short time: mute while ready
                if (player != null)
                {
                    if (currentPlayBackState == ExoPlayer.STATE_READY) {
                          setVolume(0F);
                    }
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN: {
                AppUtils.Log(LOG_TAG, "AUDIOFOCUS_GAIN");
                if (player != null) {


                    if (currentPlayBackState == ExoPlayer.STATE_READY) {
                        // Resumes only when playback is not requested, so a user pause is also
                        // undone once focus returns.
                        if (!player.getPlayWhenReady()) {
                            player.setPlayWhenReady(true);
                            isPaused = false;
                        }
                    }
                    // Restores full volume after a transient loss or ducking muted it.
                    setVolume(1F);
                }
                break;
            }

        }

    }
    /**
     * The volume runs from 0 to 1 and is sent as a message to the audio renderer; callers make
     * sure the player is not null, and the call is skipped when there is no renderer yet.
     */
    public void setVolume(float value){

        if(player.getAudioRenderer()!=null) {
            player.getExoPlayer().sendMessage(player.getAudioRenderer(), MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, value);
        }
    }
    /**
     * Weak reference so queued messages do not keep a destroyed service alive; messages that
     * arrive after it has been collected are dropped.
     */
    private static final class ServiceHandler extends Handler {
        private final WeakReference<ExoPlaybackService> mService;

        ServiceHandler(Looper looper, ExoPlaybackService service) {
            super(looper);
            this.mService = new WeakReference<ExoPlaybackService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            //remember the start id of the request being handled
            ExoPlaybackService.startId = msg.arg1;
            ExoPlaybackService service = mService.get();

            if (service != null) {
                service.onHandleIntent((Intent) msg.obj);
            }
        }
    }
}
