/*
 * Runs playback end to end under Robolectric. setUp starts the station and launches the main
 * screen. Tests act through the Play button, service intents, notification actions, focus and
 * network changes, or event-bus messages. Results are read from the status text, the notification,
 * Host.services and the service's private player, reached through reflection. tearDown stops
 * everything and clears the current program that some tests set.
 */
package com.zaltevik.radio.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.zaltevik.radio.App;
import com.zaltevik.radio.Host;
import com.zaltevik.radio.MainActivity;
import com.zaltevik.radio.R;
import com.zaltevik.radio.models.MessageEvent;
import com.zaltevik.radio.models.MessageType;
import com.zaltevik.radio.player.PeacePlayer;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playback jobs, from the main screen through ExoPlaybackService to the stand-in station. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    /**
     * Launched fresh in setUp; every helper reads its views.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.startStation();
        activity = Host.launch();
    }

    @After
    public void tearDown() throws Exception {
        Host.stopAll();
        App.setCurrentProgram("");
    }

    /**
     * The status starts with "Playing", "Paused" or equals "Stopped"; figures follow the word
     * while playing.
     */
    private String status() {
        return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
    }

    private void tapPlay() throws Exception {
        activity.findViewById(R.id.playButton).performClick();
        Host.until(() -> status().startsWith("Playing"));
    }

    /**
     * Takes the running instance from Host.services by class name. If no service is running, the
     * lookup is null and this throws.
     */
    private ExoPlaybackService service() {
        return (ExoPlaybackService) Host.services.get(ExoPlaybackService.class.getName()).get();
    }

    /**
     * Reads the private field named "player" by reflection, so renaming that field breaks these
     * tests with NoSuchFieldException.
     */
    private PeacePlayer player() throws Exception {
        Field player = ExoPlaybackService.class.getDeclaredField("player");
        player.setAccessible(true);
        return (PeacePlayer) player.get(service());
    }

    private Notification notification() {
        // Playback uses notification id 1.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /**
     * Each title ends with ";", for example "PAUSE;STOP PLAYBACK;".
     */
    private static String actions(Notification notification) {
        String titles = "";
        for (Notification.Action action : notification.actions) {
            titles += action.title + ";";
        }
        return titles;
    }

    /**
     * Waits for both no running service and "Stopped", then checks the button reads Play again.
     */
    private void stopped() throws Exception {
        Host.until(() -> Host.services.isEmpty() && status().equals("Stopped"));
        assertEquals("Play", ((TextView) activity.findViewById(R.id.playButton)).getText().toString());
    }

    @Test
    public void playStreamsInTheForegroundWithChangingFiguresUntilStop() throws Exception {
        activity.findViewById(R.id.playButton).performClick();
        // A dialog shows right after the tap and is gone once playback starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.until(() -> status().startsWith("Playing"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Stop", ((TextView) activity.findViewById(R.id.playButton)).getText().toString());
        // The foreground notification is titled "Streaming..", has a single stop action, and its
        // content intent opens MainActivity.
        Notification notification = shadowOf(service()).getLastForegroundNotification();
        assertEquals("Streaming..", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("STOP PLAYBACK;", actions(notification));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The figures are captured once and must later change, which shows that progress keeps
        // being reported.
        String figures = status();
        Host.until(() -> !status().equals(figures));

        activity.findViewById(R.id.playButton).performClick();
        stopped();
        // A progress update that arrives after the service stopped leaves the screen stopped.
        App.getEventBus().post(new MessageEvent(MessageType.PlaybackState, new Intent().putExtra(Constants.EXTRA_PLAYBACK_STATE, 4)));
        stopped();
    }

    @Test
    public void notificationActionsPauseResumeAndStop() throws Exception {
        // Sets a program before playing so the notification has one to show.
        App.setCurrentProgram("Morning show");
        tapPlay();
        activity.startService(new Intent(activity, ExoPlaybackService.class).setAction(Constants.SERVICE_PAUSE_PLAYBACK));
        Host.until(() -> status().startsWith("Paused"));
        // Paused shows RESUME then STOP PLAYBACK, so actions[0] resumes. Playing shows PAUSE then
        // STOP PLAYBACK, so actions[1] stops.
        assertEquals("RESUME;STOP PLAYBACK;", actions(notification()));
        notification().actions[0].actionIntent.send();
        Host.until(() -> status().startsWith("Playing"));
        assertEquals("PAUSE;STOP PLAYBACK;", actions(notification()));
        notification().actions[1].actionIntent.send();
        stopped();
        // The last sticky event must carry is-playing false. The default of true makes a missing
        // extra fail.
        MessageEvent last = App.getEventBus().getStickyEvent(MessageEvent.class);
        assertFalse(last.intent.getBooleanExtra(Constants.EXTRA_IS_PLAYING, true));
    }

    @Test
    public void qualitySwitchRestartsOnTheChosenStreamAndIsRestored() throws Exception {
        // MP3 is the stream before any choice is made.
        assertEquals(activity.getString(R.string.stream_url_mp3), App.getStreamURL(activity));
        tapPlay();
        ExoPlaybackService mp3 = service();
        // Choosing AAC stores the AAC URL at once. Playback must then come back on exactly one new
        // service instance playing that URL.
        activity.findViewById(R.id.aacButton).performClick();
        assertEquals(activity.getString(R.string.stream_url_aac), App.getStreamURL(activity));
        Host.until(() -> Host.services.size() == 1 && service() != mp3 && status().startsWith("Playing"));
        assertEquals(activity.getString(R.string.stream_url_aac), service().contentUri.toString());
        assertNotSame(mp3, service());

        // A fresh launch shows the stored choice checked.
        Activity next = Host.launch();
        assertTrue(((RadioButton) next.findViewById(R.id.aacButton)).isChecked());
    }

    @Test
    public void sleepTimerCountsDownThenStopsTheServiceAndTurnsOff() throws Exception {
        tapPlay();
        // With the end 3 s away, the status must show a remaining 0:0 to 0:2 before playback
        // stops. Stopping also turns the timer off.
        App.setTimerEnabled(true);
        App.setTimerEndDate(App.getDateTimeFmt().print(new DateTime().plusSeconds(3)));
        Host.until(() -> status().matches("Playing 0:[0-2] .*"));
        stopped();
        assertFalse(App.isTimerEnabled());
    }

    @Test
    public void streamThatCannotBeOpenedEndsInAPlaybackError() throws Exception {
        // Same host and port as the MP3 stream but a missing path, so opening fails with the
        // playback-error toast.
        App.setStreamURL("http://localhost:" + Uri.parse(activity.getString(R.string.stream_url_mp3)).getPort() + "/missing");
        activity.findViewById(R.id.playButton).performClick();
        Host.until(() -> activity.getString(R.string.error_playback).equals(ShadowToast.getTextOfLatestToast()));
        stopped();

        Intent connection = new Intent().putExtra(Constants.EXTRA_ERROR, ExoPlaybackService.PLAYBACK_SERVICE_ERROR.Connection.ordinal());
        // The toast is checked with no wait, so the error event must be handled during post, on
        // this thread.
        App.getEventBus().post(new MessageEvent(MessageType.PlaybackError, connection));
        assertEquals(activity.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerErrorIsRetriedOnANewPlayer() throws Exception {
        tapPlay();
        ExoPlaybackService playing = service();
        PeacePlayer first = player();
        // Sends the error straight to the player's listener. Within 2 s the same service must be
        // playing again on a different PeacePlayer.
        first.onPlayerError(new ExoPlaybackException(new IOException("connection reset")));
        Host.run(2000);
        assertSame(playing, service());
        assertNotSame(first, player());
        assertTrue(status().startsWith("Playing"));
    }

    @Test
    public void audioFocusDucksAndRestoresThenLossStops() throws Exception {
        tapPlay();
        // The stub renderer keeps the volume the player sets, so ducking can be read back.
        MediaCodecAudioTrackRenderer renderer = (MediaCodecAudioTrackRenderer) player().getAudioRenderer();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // Ducking and a transient loss both mute (0) without stopping the service. Regaining focus
        // restores 1, and a full loss stops playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0f, renderer.getVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, renderer.getVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(0f, renderer.getVolume(), 0);
        assertFalse(shadowOf(service()).isStoppedBySelf());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        stopped();
    }

    @Test
    public void losingTheNetworkWhilePlayingStops() throws Exception {
        tapPlay();
        // Clearing the network and sending the connectivity broadcast while playing must stop the
        // service.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        stopped();
    }

    @Test
    public void updateNotificationShowsTheCurrentProgramOnceSet() throws Exception {
        tapPlay();
        // The program is set after playback started; the update intent must bring it into the
        // notification's big text.
        Intent update = new Intent(activity, ExoPlaybackService.class).setAction(Constants.SERVICE_UPDATE_NOTIFICATION);
        App.setCurrentProgram("Morning show");
        activity.startService(update);
        Host.until(() -> "Morning show".equals(String.valueOf(notification().extras.get(Notification.EXTRA_BIG_TEXT))));
    }
}
