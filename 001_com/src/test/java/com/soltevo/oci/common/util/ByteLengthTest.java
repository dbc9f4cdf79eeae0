/*
 * Checks ByteLength conversions between every pair of units, each unit 1024 times the one before,
 * along with clamping on overflow and the short unit names.
 */
package com.soltevo.oci.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;

class ByteLengthTest
{
    /**
     * The conversions in unit order, so TO.get(j) converts into ByteLength.values()[j].
     */
    private static final List<BiFunction<ByteLength, Long, Long>> TO = Arrays.asList(ByteLength::toBytes,
            ByteLength::toKilobytes, ByteLength::toMegabytes, ByteLength::toGigabytes, ByteLength::toTerabytes,
            ByteLength::toPetabytes, ByteLength::toExabytes);

    @Test
    void everyUnitConvertsToEveryOther()
    {
        // Converting to a larger unit truncates: 1536 KB is 1.5 MB, reported as 1.
        assertEquals(1, ByteLength.KILOBYTES.toMegabytes(1536));

        ByteLength[] units = ByteLength.values();
        for (int i = 0; i < units.length; i++) {
            for (int j = 0; j < units.length; j++) {
                // Going |i - j| units apart multiplies or divides by 2^(10*|i - j|). For example,
                // GIGABYTES (i=3) to KILOBYTES (j=1) uses the factor 1L << 20.
                long factor = 1L << (10 * Math.abs(i - j));
                long expected = i >= j ? 5 * factor : 5;
                // Converting upward, 5 * factor + 7 must come back as 5, so the extra 7 checks
                // that the remainder is dropped, not rounded. When i equals j the factor is 1 and
                // the value passes unchanged.
                long value = i >= j ? 5 : 5 * factor + 7;
                assertEquals(expected, (long) TO.get(j).apply(units[i], value), units[i] + " to " + units[j]);
            }
        }
    }

    @Test
    void smallerUnitsSaturate()
    {
        ByteLength[] units = ByteLength.values();
        for (int i = 1; i < units.length; i++) {
            for (int j = 0; j < i; j++) {
                // Half of Long.MAX_VALUE times at least 1024 overflows, and the result must clamp
                // to MAX_VALUE or MIN_VALUE rather than wrap around.
                assertEquals(Long.MAX_VALUE, (long) TO.get(j).apply(units[i], Long.MAX_VALUE / 2), units[i] + " to " + units[j]);
                assertEquals(Long.MIN_VALUE, (long) TO.get(j).apply(units[i], Long.MIN_VALUE / 2), units[i] + " to " + units[j]);
            }
        }
        // At the boundary, Long.MAX_VALUE / 1024 KB still converts exactly, while one more clamps
        // to MAX_VALUE.
        assertEquals(Long.MAX_VALUE / 1024 * 1024, ByteLength.KILOBYTES.toBytes(Long.MAX_VALUE / 1024));
        assertEquals(Long.MAX_VALUE, ByteLength.KILOBYTES.toBytes(Long.MAX_VALUE / 1024 + 1));
    }

    @Test
    void shortNames()
    {
        assertEquals("b", ByteLength.BYTES.shortName());
        assertEquals("MB", ByteLength.MEGABYTES.shortName());
        assertEquals("EB", ByteLength.EXABYTES.shortName());
    }
}
