/* Stand-in for ExoPlayer r1 (see ExoPlayer): hears the bytes that a DataSource moves. */
package com.google.android.exoplayer.upstream;

public interface TransferListener {

    void onTransferStart();

    void onBytesTransferred(int bytesTransferred);

    void onTransferEnd();
}
