/*
 * Stand-in for Fabric (io.fabric.sdk.android), which no registry here serves: a crash-reporting
 * service, not rebuilt. It only lets App start its kits.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
