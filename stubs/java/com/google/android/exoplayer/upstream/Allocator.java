/* Stand-in for ExoPlayer r1 (see ExoPlayer): hands out the memory that samples are read into. */
package com.google.android.exoplayer.upstream;

public interface Allocator {

    int getIndividualAllocationLength();
}
