/*
 * Holds process-wide state for the radio app. onCreate builds the shared HTTP client and opens the
 * preference file; static helpers then read and write settings, format dates, check connectivity,
 * and show toasts and a progress dialog. Most static methods read mPrefs or cm, which are set only
 * in onCreate, so they must not run before the Application is created. Settings such as the stream
 * URL, sleep timer, rater counters and instance id persist in SharedPreferences. The current
 * program name and time live only in static fields for the life of the process.
 */
package com.zaltevik.radio;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltevik.radio.player.CacheMonitorInterceptor;
import com.zaltevik.radio.player.PeacePlayer;
import com.zaltevik.radio.utils.AppUtils;
import com.zaltevik.radio.utils.Constants;
import com.zaltevik.radio.utils.TypefaceCache;
import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer.util.Util;
import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class App extends Application {


    private static SharedPreferences mPrefs;
    private static ConnectivityManager cm;

    private static ProgressDialog dialog;

    private static String currentProgram = "";
    private static String currentProgramTime = "";
    private static long currentInstanceId = 0;

    private static final int DAYS_UNTIL_PROMPT = 0;//Min number of days
    private static final int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches


    public static String update_url = "http://mobileapi.radio.example/chkupdate.php?version=";


    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts only when logging is off, and Ion's debug logging only when it is
        // on, so the two never run together.
        if (!AppUtils.shouldLog) {
            Fabric.with(this, new Crashlytics());
        }
        // The preference file is named after the app_name string. Changing app_name would start
        // from an empty file.
        mPrefs = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (AppUtils.shouldLog) {
            Ion.getDefault(this)
                    .configure()
                    .setLogging(getString(R.string.app_name), Log.DEBUG);
        }


        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);


        // Block size times block count gives the total size of the filesystem holding the cache
        // directory, and that total becomes the maximum size of the OkHttp cache below.
        StatFs stat = new StatFs(this.getCacheDir().getPath());
        long bytesAvailable;
        // The long getters exist only from API 18. Below that, the int results are cast to long
        // before multiplying: for example, 4096-byte blocks times 1,000,000 blocks is
        // 4,096,000,000, which is past the int range.
        if (Util.SDK_INT >= 18) {
            bytesAvailable = stat.getBlockSizeLong() * stat.getBlockCountLong();
        } else {
            //noinspection deprecation
            bytesAvailable = (long) stat.getBlockSize() * (long) stat.getBlockCount();
        }

        // Requests pass through CacheMonitorInterceptor and give up after 8 seconds to connect or
        // 8 seconds between reads. Redirects between HTTP and HTTPS are not followed. The finished
        // client is handed to PeacePlayer through its static setter.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new CacheMonitorInterceptor())
                .connectTimeout(8000, TimeUnit.MILLISECONDS)
                .readTimeout(8000, TimeUnit.MILLISECONDS)
                .followSslRedirects(false)
                .cache(new Cache(this.getCacheDir(), bytesAvailable))
                .build();
        PeacePlayer.setOkHttpClient(okHttpClient);

    }

    public static boolean isOnline(Context ctx) {
        boolean isOnline;
        // Uses the ConnectivityManager cached in onCreate. No active network means offline, and a
        // toast tells the user when a context is given; a null context gives a silent check.
        // Otherwise a network that is still connecting already counts as online.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {// not connected to the internet
            isOnline = false;
            if (ctx != null) {
                Toast(ctx, ctx.getString(R.string.check_internet_conn));
            }
        } else {
            isOnline = activeNetwork.isConnectedOrConnecting();
        }
        return isOnline;
    }

    public static void Toast(Context ctx, String message) {

        // Does nothing for a null context. It casts the toast's view to a LinearLayout and its
        // first child to a TextView, so it relies on that default toast layout, then sets the app
        // font in bold on the text.
        if (ctx != null) {
            Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);

            ((TextView) ((LinearLayout) toast.getView()).getChildAt(0))
                    .setTypeface(TypefaceCache.get(ctx.getAssets(),
                            ctx.getResources().getString(
                                    R.string.app_font)), Typeface.BOLD);
            toast.show();
        }
    }


    public static DateTimeFormatter getTimeFmt() {
        // Each formatter getter builds a new Joda formatter per call. "hh:mm aa" is 12-hour time
        // with an AM/PM marker, so 14:05 prints as 02:05 PM.
        return DateTimeFormat.forPattern("hh:mm aa");
    }

    public static DateTimeFormatter getDateTimeFmt() {
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    }

    public static DateTimeFormatter getDateTimeFmtTZ() {
        // "ZZ" appends the zone offset with a colon, such as +05:30.
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss ZZ");
    }

    public static DateTimeFormatter getScheduleHeaderDateFormat() {
        return DateTimeFormat.forPattern("dd MMM yyyy");
    }

    /**
     * Picks the ordinal suffix from the last digit of the day-of-month text, so 22 gives "nd" and
     * 30 gives "th"; 11 to 13 give "th". It returns "" only if that text ends in no digit.
     */
    public static String getSuffix(DateTime dateTime) {
        // The day of month as text without padding, such as "7" or "22".
        String day_num = dateTime.dayOfMonth().getAsText();
        // Any two-digit day starting with 1, that is 10 to 19, takes "th" before the last-digit
        // checks, so 11 never becomes "st".
        if (day_num.length() == 2 && day_num.startsWith("1"))
            return "th";
        if (day_num.endsWith("1"))
            return "st";
        if (day_num.endsWith("2"))
            return "nd";
        if (day_num.endsWith("3"))
            return "rd";
        if (day_num.endsWith("0")) return "th";
        if (day_num.endsWith("4")) return "th";
        if (day_num.endsWith("5")) return "th";
        if (day_num.endsWith("6")) return "th";
        if (day_num.endsWith("7")) return "th";
        if (day_num.endsWith("8")) return "th";
        if (day_num.endsWith("9")) return "th";
        return "";
    }


    @SuppressWarnings("ResourceType")
    public static void showProgressDialog(int status, Context ctx) {
        // 1 shows the dialog, 0 hides it
        switch (status) {
            case 1:

                // Each call replaces the static reference with a new dialog. The trailing
                // arguments make it non-indeterminate and cancelable, so the back key can close it
                // but a touch outside cannot. A status other than 0 or 1 does nothing.
                dialog = ProgressDialog.show(ctx, "",
                        "Please wait..", false, true);
                dialog.setCanceledOnTouchOutside(false);

                break;
            case 0:
                // Only the dialog shown last is cancelled; hiding when none is showing does
                // nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                break;
        }
    }


    public static String getStreamURL(Context ctx) {
        // Falls back to the MP3 stream URL resource until a URL has been stored.
        return mPrefs.getString("streamURL", ctx.getString(R.string.stream_url_mp3));
    }

    public static void setStreamURL(String streamURL) {
        mPrefs.edit().putString("streamURL", streamURL).apply();
    }

    public static String getDeviceVersionNumber(Context ctx) {
        String DeviceVersionNumber = "";
        try {
            // Returns the manifest versionName, or "" if the package lookup fails.
            DeviceVersionNumber = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DeviceVersionNumber;
    }

    public static boolean isTimerEnabled() {
        return mPrefs.getBoolean("timerEnabled", false);
    }

    public static void setTimerEnabled(boolean timer) {
        mPrefs.edit().putBoolean("timerEnabled", timer).apply();

        // Turning the timer off restores the same values the getters return when nothing is
        // stored: no end date, 1 hour, 0 minutes.
        if (!timer) {
            setTimerEndDate("");
            setTimerHour(1);
            setTimerMinute(0);
        }

    }

    public static boolean shouldShowAppRater() {

        return mPrefs.getBoolean("appRaterVisiblity", true);

    }

    public static void setShouldShowAppRater(boolean appRaterVisiblity) {
        mPrefs.edit().putBoolean("appRaterVisiblity", appRaterVisiblity).apply();
    }

    public static boolean shouldShowAppRaterDialog() {

        /* Get number of app launches */
        long launch_count = mPrefs.getLong("launch_count", 0) + 1;
        // Every call counts as one launch and stores the new count, so the method must run once
        // per launch. For example, the third call stores 3 and meets LAUNCHES_UNTIL_PROMPT of 3.
        mPrefs.edit().putLong("launch_count", launch_count).apply();

        /*Get date of first launch */
        Long date_firstLaunch = mPrefs.getLong("date_firstlaunch", 0);
        // The first call stamps the first-launch time. With DAYS_UNTIL_PROMPT at 0 the added wait
        // is 0 ms, so once the count is reached the rater flag decides the result.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            mPrefs.edit().putLong("date_firstlaunch", date_firstLaunch).apply();
        }


        /* Wait at least n days before opening */
        return launch_count >= LAUNCHES_UNTIL_PROMPT &&
                System.currentTimeMillis() >= date_firstLaunch +
                        (DAYS_UNTIL_PROMPT * 24L * 60L * 60L * 1000L) && shouldShowAppRater();

    }

    public static boolean isAppFirstLaunch() {
        // Reads true until setAppFirstLaunch stores otherwise.
        return mPrefs.getBoolean("AppFirstLaunch", true);

    }

    public static void setAppFirstLaunch(boolean firstLaunch) {
        mPrefs.edit().putBoolean("AppFirstLaunch", firstLaunch).apply();
    }

    public static String getTimerEndDate() {
        return mPrefs.getString("timerEndDate", "");
    }

    public static void setTimerEndDate(String timerEndDate) {
        mPrefs.edit().putString("timerEndDate", timerEndDate).apply();
    }

    public static int getTimerHour() {
        return mPrefs.getInt("timerHour", 1);
    }

    public static void setTimerHour(int timerHour) {
        mPrefs.edit().putInt("timerHour", timerHour).apply();
    }

    public static int getTimerMinute() {
        return mPrefs.getInt("timerMinute", 0);
    }

    public static void setTimerMinute(int timerMinute) {
        mPrefs.edit().putInt("timerMinute", timerMinute).apply();
    }


    public static String getStreamTitle() {
        return "";
    }


    public static String getCurrentProgram() {
        // The program name and time are kept only in memory and start as empty strings.
        return currentProgram;
    }

    public static void setCurrentProgram(String currentProgram) {
        App.currentProgram = currentProgram;
    }

    public static String getCurrentProgramTime() {
        return currentProgramTime;
    }

    public static void setCurrentProgramTime(String currentProgramTime) {
        App.currentProgramTime = currentProgramTime;
    }

    public static long getCurrentInstanceId() {
        // Unlike the program fields, the instance id and the received byte total persist across
        // restarts; both default to 0.
        return mPrefs.getLong("instance_id", 0);
    }

    public static void setCurrentInstanceId(long currentInstanceId) {
        mPrefs.edit().putLong("instance_id", currentInstanceId).apply();
    }

    public static Long getCurrentTotalRx() {
        return mPrefs.getLong("CurrentTotalRx", 0);
    }

    public static void setCurrentTotalRx(Long currentTotalRx) {
        mPrefs.edit().putLong("CurrentTotalRx", currentTotalRx).apply();
    }

    public static EventBus getEventBus() {
        // Returns the library's default bus, the same instance the fragments register with.
        return EventBus.getDefault();
    }


    public static int getPlaybackType() {
        // Always returns the ExoPlayer constant.
        return Constants.PLAYBACK_EXO_PLAYER;
    }

    public static void setPlaybackType(int playbackType) {


    }


}
