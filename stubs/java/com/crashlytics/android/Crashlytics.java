/* Stand-in for Crashlytics (see io.fabric.sdk.android.Fabric): the crash-reporting kit, not rebuilt. */
package com.crashlytics.android;

public class Crashlytics {
}
