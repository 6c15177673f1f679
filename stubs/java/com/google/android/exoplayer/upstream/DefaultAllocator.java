/* Stand-in for ExoPlayer r1 (see ExoPlayer): allocations of one fixed length. */
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

    private final int individualAllocationLength;

    public DefaultAllocator(int individualAllocationLength) {
        this.individualAllocationLength = individualAllocationLength;
    }

    @Override
    public int getIndividualAllocationLength() {
        return individualAllocationLength;
    }
}
