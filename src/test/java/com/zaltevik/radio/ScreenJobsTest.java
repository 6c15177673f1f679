/*
 * Drives the main screen under Robolectric. Before each test the station is started, and after it
 * everything is stopped. Each test launches the activity and works its tabs, controls, dialogs and
 * pages. Time moves on through Host.turn, run and until, or by idling the main looper. Results are
 * read from views, toasts, dialogs, started intents and App's stored settings.
 */
package com.zaltevik.radio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zaltevik.radio.fragments.RecentFragment;
import com.zaltevik.radio.models.MessageEvent;
import com.zaltevik.radio.models.MessageType;
import com.zaltevik.radio.player.CacheMonitorInterceptor;
import com.zaltevik.radio.player.PeacePlayer;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the main screen and its pages, from the start. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * Runs before each test, so every test finds the station up before the activity is launched.
     */
    @Before
    public void setUp() throws Exception {
        Host.startStation();
    }

    /**
     * Runs after each test, even a failing one, so one test's services and station do not carry
     * into the next.
     */
    @After
    public void tearDown() throws Exception {
        Host.stopAll();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, which fails the test.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void launchShowsThePagesAndControlsOverAppsClient() throws Exception {
        Activity activity = Host.launch();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Live", tabs.getTabAt(0).getText());
        assertEquals("Updates", tabs.getTabAt(1).getText());
        assertEquals("Recent", tabs.getTabAt(2).getText());
        assertTrue(activity.findViewById(R.id.mp3Button).isShown());
        assertEquals("Play", text(activity.findViewById(R.id.playButton)));
        assertEquals("Sleep timer", text(activity.findViewById(R.id.timerButton)));
        assertEquals("Stopped", text(activity.findViewById(R.id.statusText)));

        // The player's shared client must have CacheMonitorInterceptor as its first interceptor,
        // connect and read timeouts of 8000 ms each, and a cache with a positive size.
        OkHttpClient client = PeacePlayer.getDefaultOkHttpClient();
        assertTrue(client.interceptors().get(0) instanceof CacheMonitorInterceptor);
        assertEquals(8000, client.connectTimeoutMillis());
        assertEquals(8000, client.readTimeoutMillis());
        assertTrue(client.cache().maxSize() > 0);
    }

    @Test
    public void ratePromptFromTheThirdLaunchUntilRatedOrNever() throws Exception {
        // Two launches show no dialog; the third shows the prompt.
        Host.launch();
        Host.launch();
        assertNull(ShadowDialog.getLatestDialog());
        Host.launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.turn();
        Host.launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.turn();
        Host.launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // With prompting turned back on and the launch count already past three, the very next
        // launch asks.
        App.setShouldShowAppRater(true);
        Host.launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.turn();
        assertFalse(App.shouldShowAppRater());
        // The positive button turns prompting off and opens the store page, a market: URI with
        // this package's id.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.zaltevik.radio", store.getDataString());
    }

    @Test
    public void sleepTimerRefusesZeroSetsTheEndAndResetsWhenDisabled() throws Exception {
        Activity activity = Host.launch();
        activity.findViewById(R.id.timerButton).performClick();
        // The dialog is looked up only after the main looper has advanced 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.enableSwitch).performClick();
        NumberPicker hours = dialog.findViewById(R.id.hourPicker);
        NumberPicker minutes = dialog.findViewById(R.id.minutePicker);
        hours.setValue(0);
        minutes.setValue(0);
        // A duration of 0 hours and 0 minutes is refused with a toast and stores no end date.
        dialog.findViewById(R.id.setButton).performClick();
        assertEquals("Invalid Time!", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.getTimerEndDate());

        minutes.setValue(30);
        hours.setValue(1);
        dialog.findViewById(R.id.setButton).performClick();
        Host.turn();
        assertFalse(dialog.isShowing());
        assertEquals("Timer set for 1 hours & 30 minutes!", text(activity.findViewById(android.support.design.R.id.snackbar_text)));
        // The end date is stored as text in App.getDateTimeFmt. For 1 h 30 min it must lie within
        // 5 s of now plus 90 minutes.
        long end = App.getDateTimeFmt().parseDateTime(App.getTimerEndDate()).getMillis();
        assertTrue(Math.abs(end - new DateTime().plusMinutes(90).getMillis()) < 5000);

        activity.findViewById(R.id.timerButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        dialog = ShadowDialog.getLatestDialog();
        // Reopening the dialog while the timer runs fills the pickers from the stored end: 1 hour,
        // 30 minutes.
        assertEquals(1, ((NumberPicker) dialog.findViewById(R.id.hourPicker)).getValue());
        assertEquals(30, ((NumberPicker) dialog.findViewById(R.id.minutePicker)).getValue());
        // Turning the switch off clears the enabled flag and the end date. After 600 ms the
        // pickers are back at 1 hour and 0 minutes.
        dialog.findViewById(R.id.enableSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(App.isTimerEnabled());
        assertEquals("", App.getTimerEndDate());
        assertEquals(1, ((NumberPicker) dialog.findViewById(R.id.hourPicker)).getValue());
        assertEquals(0, ((NumberPicker) dialog.findViewById(R.id.minutePicker)).getValue());
    }

    @Test
    public void updatesListThePostsWithAMessageNewestFirstAndOpenThem() throws Exception {
        Activity activity = Host.launch();
        final RecyclerView list = activity.findViewById(R.id.fbRecyclerview);
        // Waits until the list has an adapter and at least one row laid out. Only two posts are
        // listed, and the spinner is hidden by then.
        Host.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(activity.findViewById(R.id.progressSpin).isShown());
        // Position 0 holds the newest post. Tapping it starts an ACTION_VIEW intent for that
        // post's page.
        View newest = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Tonight: an hour of listeners' requests from 9 pm.", text(newest));
        newest.performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, post.getAction());
        assertEquals("https://facebook.com/zaltevikradio/posts/1003", post.getDataString());
    }

    @Test
    public void offlinePlayIsRefusedAndUpdatesLoadOnceTheNetworkReturns() throws Exception {
        // The current network is saved before it is cleared, so it can be restored later in the
        // test.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(cm);
        connectivity.setActiveNetworkInfo(null);
        Activity activity = Host.launch();
        activity.findViewById(R.id.playButton).performClick();
        // With no network, Play only shows a toast and no service is started.
        assertEquals(activity.getString(R.string.check_internet_conn), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // After 300 ms offline the updates list still has no adapter, because nothing was loaded.
        Host.run(300);
        RecyclerView list = activity.findViewById(R.id.fbRecyclerview);
        assertNull(list.getAdapter());

        // Restoring the network and sending the connectivity broadcast is what makes the updates
        // load.
        connectivity.setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.until(() -> list.getAdapter() != null);
    }

    @Test
    public void recentShowsItsLoadingIndicatorUntilTheListArrives() throws Exception {
        Activity activity = Host.launch();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        Host.turn();
        View page = null;
        // Keeps the view of the last RecentFragment found. If there is none, page stays null and
        // the next line fails the test.
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            page = fragment instanceof RecentFragment ? fragment.getView() : page;
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.progressSpin).getVisibility());

        // A JSON object maps times to titles. Each entry becomes a row "time\ntitle" in the
        // object's order, and the spinner goes GONE.
        MessageEvent event = new MessageEvent(MessageType.UpdateRecentList);
        event.jsonObject = JsonParser.parseString("{\"10:00\":\"Morning show\",\"11:00\":\"News\"}").getAsJsonObject();
        App.getEventBus().post(event);
        Host.turn();
        assertEquals(View.GONE, page.findViewById(R.id.progressSpin).getVisibility());
        RecyclerView list = page.findViewById(R.id.fbRecyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("10:00\nMorning show", text(list.getLayoutManager().findViewByPosition(0)));
    }
}
