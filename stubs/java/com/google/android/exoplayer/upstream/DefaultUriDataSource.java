/*
 * Stand-in for ExoPlayer r1 (see ExoPlayer): a DataSource by the URI's scheme. Only http and https
 * are read here, through the data source it is given.
 */
package com.google.android.exoplayer.upstream;

import android.content.Context;

import java.io.IOException;

public final class DefaultUriDataSource implements DataSource {

    private final DataSource httpDataSource;

    public DefaultUriDataSource(Context context, TransferListener listener, DataSource httpDataSource) {
        this.httpDataSource = httpDataSource;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new IOException("Unsupported URI scheme: " + scheme);
        }
        return httpDataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return httpDataSource.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        httpDataSource.close();
    }
}
