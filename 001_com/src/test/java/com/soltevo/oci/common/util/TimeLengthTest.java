/*
 * Tests TimeLength, which parses strings such as 1m 30s into a length with a unit and prints
 * lengths as compact unit strings. Parsing sums the parts and keeps the smallest unit seen. The
 * static toString splits an amount into days, hours, minutes, seconds and milliseconds.
 */
package com.soltevo.oci.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TimeLengthTest {

    @Test
    void parsesLengths() {
        assertEquals("2d", TimeLength.parse("2d").toString());
        // 1m 30s is 90,000 ms and keeps SECONDS, the smaller of its two units.
        assertEquals(90000L, TimeLength.parse("1m 30s").toMilliseconds());
        assertEquals(TimeUnit.SECONDS, TimeLength.parse("1m 30s").getUnit());
        // Weeks become days, and unit letters ignore case (5MS). Parts may come in any order and
        // need no space between them, and whitespace between number and unit is allowed.
        assertEquals("7d", TimeLength.parse("1w").toString());
        assertEquals("5ms", TimeLength.parse("5MS").toString());
        assertEquals("61s", TimeLength.parse("1s1m").toString());
        assertEquals("150s", TimeLength.parse("90s 1m").toString());
        assertEquals("3h", TimeLength.parse("3 \th").toString());
        // A number without a unit, or null, gives null rather than an exception.
        assertNull(TimeLength.parse("1"));
        assertNull(TimeLength.parse(null));
    }

    @Test
    void printsLengths() {
        // 1500 microseconds prints as 1ms, dropping the remainder rather than rounding.
        assertEquals("1ms", new TimeLength(TimeUnit.MICROSECONDS, 1500).toString());
        // 93,784,005 ms is 1 day (86,400,000), 2 h (7,200,000), 3 m (180,000), 4 s (4,000) and 5
        // ms. Zero parts are skipped, except that ms is always printed, as in 1d0ms and 0ms.
        assertEquals("1d2h3m4s5ms", TimeLength.toString(TimeUnit.MILLISECONDS, 93784005L));
        assertEquals("1d0ms", TimeLength.toString(TimeUnit.HOURS, 24));
        assertEquals("0ms", TimeLength.toString(TimeUnit.SECONDS, 0));
        // A negative amount prints as the empty string.
        assertEquals("", TimeLength.toString(TimeUnit.SECONDS, -1));
    }

    @Test
    void mainPrintsItsSamples() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            TimeLength.main(new String[0]);
        } finally {
            System.setOut(out);
        }

        // main prints ten sample lines in order, starting with null for its first sample.
        assertEquals(Arrays.asList("null", "7d", "2d", "23h", "59m", "59s", "999ms", "1d2h3m4s5ms", "61s", "120s"),
                Arrays.asList(printed.toString().split("\\R")));
    }
}
