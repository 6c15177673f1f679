/* Stand-in for ExoPlayer r1 (see ExoPlayer): a test on a value. */
package com.google.android.exoplayer.util;

public interface Predicate<T> {

    boolean evaluate(T input);
}
