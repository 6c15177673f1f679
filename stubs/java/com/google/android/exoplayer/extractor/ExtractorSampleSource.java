/* Stand-in for ExoPlayer r1 (see ExoPlayer): the samples of a stream read through a DataSource. */
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.IOException;

public final class ExtractorSampleSource {

    private final Uri uri;
    private final DataSource dataSource;
    private final byte[] allocation;

    /** Nothing is read ahead here, so requestedBufferSize bounds nothing. */
    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.allocation = new byte[allocator.getIndividualAllocationLength()];
    }

    public void open() throws IOException {
        dataSource.open(new DataSpec(uri));
    }

    /** Reads at most one allocation; -1 at the end of the stream. */
    public int read() throws IOException {
        return dataSource.read(allocation, 0, allocation.length);
    }

    public void close() {
        try {
            dataSource.close();
        } catch (IOException e) {
            // Nothing is left to read.
        }
    }
}
