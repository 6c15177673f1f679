/* Stand-in for ExoPlayer r1 (see ExoPlayer): where a DataSource reads from. */
package com.google.android.exoplayer.upstream;

import android.net.Uri;

public final class DataSpec {

    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
