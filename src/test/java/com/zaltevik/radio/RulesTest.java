/*
 * Checks three helpers without starting the app: Parsing.split on a separator character, the
 * ordinal suffix that App.getSuffix gives for a date's day, and
 * ExoPlaybackService.humanReadableByteCount in binary (1024) and SI (1000) units.
 */
package com.zaltevik.radio;

import com.zaltevik.radio.utils.ExoPlaybackService;
import com.zaltevik.radio.utils.Parsing;

import org.joda.time.DateTime;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The rules that the jobs rest on, outside the app's start. */
public class RulesTest {

    @Test
    public void splitKeepsEmptyFields() {
        assertArrayEquals(new String[]{"page", "post"}, Parsing.split("page_post", '_'));
        assertArrayEquals(new String[]{"a", "", "b"}, Parsing.split("a,,b", ','));
        // A trailing empty field is kept, where String.split would drop it and give only "a";
        // empty input gives one empty field and null gives none.
        assertArrayEquals(new String[]{"a", ""}, Parsing.split("a,", ','));
        assertArrayEquals(new String[]{""}, Parsing.split("", ','));
        assertArrayEquals(new String[]{}, Parsing.split(null, ','));
    }

    @Test
    public void suffixFollowsTheLastDigitOfTheDayExceptTheTeens() {
        String suffixes = "";
        for (int day : new int[]{1, 2, 3, 4, 11, 22, 30}) {
            // Days 1, 2 and 3 take st, nd and rd; 11 ends in 1 but is a teen, so it takes th; 22
            // takes nd.
            suffixes += App.getSuffix(new DateTime(2026, 12, day, 12, 0)) + " ";
        }
        assertEquals("st nd rd th th nd th ", suffixes);
    }

    @Test
    public void byteCountsInBinaryAndSiUnits() {
        // The US locale makes the decimal point a dot, as in "1.50": 1536 / 1024 = 1.5 KiB and
        // 1500 / 1000 = 1.5 kB.
        Locale.setDefault(Locale.US);
        assertEquals("1.50 KiB", ExoPlaybackService.humanReadableByteCount(1536, false));
        assertEquals("1.50 kB", ExoPlaybackService.humanReadableByteCount(1500, true));
        assertEquals("999 B", ExoPlaybackService.humanReadableByteCount(999, true));
        assertEquals("-5 B", ExoPlaybackService.humanReadableByteCount(-5, false));
        assertEquals("9.22 EB", ExoPlaybackService.humanReadableByteCount(Long.MAX_VALUE, true));
    }
}
