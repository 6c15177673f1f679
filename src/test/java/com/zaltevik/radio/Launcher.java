package com.zaltevik.radio;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: opens the launcher activity of the manifest under Robolectric, the host,
 * with the station's stand-in server, taps the views whose id names -Dtaps lists (comma-separated;
 * a name that is no view id taps the shown view with that text), pausing -Dpause milliseconds after
 * each, and prints the screen after the launch and each tap.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        Host.startStation();
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Host.launch();
        long pause = Long.getLong("pause", 3000);
        Host.run(pause);
        print(activity, "launch");
        for (String name : System.getProperty("taps", "").split(",")) {
            if (!name.isEmpty()) {
                int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
                view = view != null ? view : id != 0 ? activity.findViewById(id) : withText(activity.getWindow().getDecorView(), name);
                // The tap reaches the nearest clickable view, as a touch does.
                while (!view.isClickable()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                Host.run(pause);
                print(activity, "tap " + name);
            }
        }
        Host.stopAll();
    }

    private static void print(Activity activity, String after) {
        System.out.println("---- screen after " + after);
        walk(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            walk(dialog.getWindow().getDecorView(), "    ");
        }
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("  notification: " + notification.extras.get(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.get(Notification.EXTRA_TEXT) + " | actions:" + actions(notification));
        }
    }

    private static String actions(Notification notification) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
            titles.append(' ').append(notification.actions[i].title);
        }
        return titles.toString();
    }

    /** The first shown view with the given text. */
    private static View withText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = withText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** Each shown view that has an id or text: id name, type, text. */
    private static void walk(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            System.out.println(indent + id + " " + view.getClass().getSimpleName() + (text != null ? " \"" + text + "\"" : "")
                    + (view instanceof Checkable && ((Checkable) view).isChecked() ? " checked" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
