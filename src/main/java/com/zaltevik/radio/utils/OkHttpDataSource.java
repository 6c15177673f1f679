/*
 * Feeds the player bytes fetched over OkHttp: open sends one GET for the spec's URI, checks the
 * answer and keeps its body stream, read pulls from that stream, and close releases the body. The
 * transfer listener hears a start after a successful open, each positive read count, and an end on
 * close.
 */
package com.zaltevik.radio.utils;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.util.Predicate;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The player's HTTP data source, over the shared OkHttpClient. An answer outside 2xx, or one whose
 * content type the predicate refuses, is an error.
 */
public class OkHttpDataSource implements HttpDataSource {

    private final OkHttpClient okHttpClient;
    private final String userAgent;
    private final Predicate<String> contentTypePredicate;
    private final TransferListener listener;
    private final CacheControl cacheControl;

    private DataSpec dataSpec;
    private Response response;
    private InputStream responseByteStream;

    public OkHttpDataSource(OkHttpClient client, String userAgent, Predicate<String> contentTypePredicate,
                            TransferListener listener, CacheControl cacheControl) {
        this.okHttpClient = client;
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
        this.listener = listener;
        this.cacheControl = cacheControl;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        // Kept so that exceptions thrown from read can name the spec being fetched.
        this.dataSpec = dataSpec;
        Request.Builder builder = new Request.Builder()
                .url(dataSpec.uri.toString())
                .header("User-Agent", userAgent);
        // Without a CacheControl, the client's own cache rules decide.
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        try {
            // execute blocks until the response headers arrive; a network failure comes out as
            // HttpDataSourceException.
            response = okHttpClient.newCall(builder.build()).execute();
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec);
        }
        if (!response.isSuccessful()) {
            // The code is read before close, because close clears response.
            int responseCode = response.code();
            close();
            throw new InvalidResponseCodeException(responseCode, dataSpec);
        }
        MediaType mediaType = response.body().contentType();
        // A body without a Content-Type reaches the predicate as null.
        String contentType = mediaType == null ? null : mediaType.toString();
        if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
            close();
            throw new InvalidContentTypeException(contentType, dataSpec);
        }
        responseByteStream = response.body().byteStream();
        if (listener != null) {
            listener.onTransferStart();
        }
        // OkHttp gives -1 when the length is unknown, for example on a chunked answer.
        return response.body().contentLength();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        try {
            int read = responseByteStream.read(buffer, offset, readLength);
            // End of stream returns -1 and a zero-length read returns 0; neither is reported.
            if (read > 0 && listener != null) {
                listener.onBytesTransferred(read);
            }
            return read;
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec);
        }
    }

    @Override
    public void close() {
        if (response != null) {
            response.body().close();
            response = null;
            // onTransferEnd fires only after a stream was opened, so closing after a rejected
            // answer reports no end without a start; a second close does nothing because response
            // is then null.
            if (responseByteStream != null && listener != null) {
                listener.onTransferEnd();
            }
            responseByteStream = null;
        }
    }
}
