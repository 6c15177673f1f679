/* Stand-in for ExoPlayer r1 (see ExoPlayer): a source of bytes, opened at a DataSpec. */
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface DataSource {

    /** Returns the length of the data, or -1 when it is not known. */
    long open(DataSpec dataSpec) throws IOException;

    /** Returns the number of bytes read, or -1 at the end of the data. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
