package com.zaltevik.radio;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import station.StationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part under Robolectric, which records started services and runs none: each
 * started intent reaches its service through a service controller, a service that stops itself or
 * is stopped is destroyed, the main looper turns with the real time and the activities are drawn
 * each turn. Also starts the station's stand-in server.
 */
public final class Host {

    public static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static int startId;
    private static long lastTurn;

    /** Opens the activity of the manifest's launcher intent, as the user starts the app. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activities.add(Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup());
        turn();
        return activities.get(activities.size() - 1).get();
    }

    public static void startStation() throws Exception {
        try {
            StationServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.stream_url_mp3)).getPort(),
                    Paths.get("stubs/server/posts.json"));
        } catch (BindException e) {
            // Already serving.
        }
    }

    /** Hands on what the app asked of the system since, then runs the main looper's due tasks. */
    public static void turn() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            destroy(intent.getComponent().getClassName());
        }
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        }
        for (String name : services.keySet().toArray(new String[0])) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                destroy(name);
            }
        }
        // The emulated clock follows the real one, by a second at most a turn.
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastTurn == 0 ? 0 : Math.min(now - lastTurn, 1000)));
        lastTurn = now;
        // A device draws each frame, and drawing moves scrolls on (ViewPager's in computeScroll).
        for (ActivityController<? extends Activity> activity : activities) {
            activity.get().getWindow().getDecorView().draw(new Canvas());
        }
    }

    private static void destroy(String name) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) {
            service.destroy();
        }
    }

    /** Turns until the condition holds; fails after ten seconds. */
    public static void until(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            turn();
        }
    }

    /** Turns for the given time. */
    public static void run(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            turn();
        }
    }

    /** Closes the activities and destroys the services, so that nothing carries over. */
    public static void stopAll() throws Exception {
        turn();
        for (ActivityController<? extends Activity> activity : activities) {
            activity.pause().stop().destroy();
        }
        activities.clear();
        for (String name : services.keySet().toArray(new String[0])) {
            destroy(name);
        }
        EventBus.getDefault().removeAllStickyEvents();
    }
}
