package com.zaltevik.radio;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Where Robolectric's emulated device differs from a device, these act as a device does. */
public class DeviceShadows {

    /** The size of the file system that holds the path (Robolectric reports 0 bytes). */
    @Implements(android.os.StatFs.class)
    public static class StatFs {
        private File path;

        @Implementation
        protected void __constructor__(String path) {
            this.path = new File(path);
        }

        @Implementation
        protected long getBlockSizeLong() {
            return 4096;
        }

        @Implementation
        protected long getBlockCountLong() {
            return path.getTotalSpace() / 4096;
        }
    }

    /** makeText's default view: a LinearLayout whose first child is the message (Robolectric gives none). */
    @Implements(android.widget.Toast.class)
    public static class Toast extends ShadowToast {
        @Implementation
        protected static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
            android.widget.Toast toast = ShadowToast.makeText(context, text, duration);
            LinearLayout layout = new LinearLayout(context);
            TextView message = new TextView(context);
            message.setText(text);
            layout.addView(message);
            toast.setView(layout);
            return toast;
        }
    }

    /** Bytes received, which Robolectric leaves unsupported: the machine's, standing for the app's. */
    @Implements(android.net.TrafficStats.class)
    public static class TrafficStats extends ShadowTrafficStats {
        @Implementation
        protected static long getUidRxBytes(int uid) {
            long bytes = 0;
            try {
                for (String line : Files.readAllLines(Paths.get("/proc/self/net/dev"))) {
                    if (line.contains(":")) {
                        bytes += Long.parseLong(line.split(":")[1].trim().split("\\s+")[0]);
                    }
                }
            } catch (Exception e) {
                return android.net.TrafficStats.UNSUPPORTED;
            }
            return bytes;
        }
    }
}
