/*
 * Tests the Period constants: millisecond arithmetic, fixed lengths, resolution periods, type ids
 * and parsing by constant name.
 */
package com.seldania.commons.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PeriodTest {

    @Test
    void addsAndSubtractsPeriods() {
        // HOUR is 3600000 ms, so adding it to 1000 gives 3601000.
        assertEquals(1000 + 3600000, Period.HOUR.add(1000));
        assertEquals(100000 - 60000, Period.MINUTE.subtract(100000));
        // add with a count adds that many periods: 5 + 3 × 86400000 = 259200005.
        assertEquals(3 * 86400000L + 5, Period.DAY.add(5, 3));
        // Subtracting two weeks from 0 gives −2 × 604800000 = −1209600000.
        assertEquals(-2 * 604800000L, Period.WEEK.subtract(0, 2));
        // an int n times a long period does not overflow int
        assertEquals(100L * 32140800000L, Period.YEAR.add(0, 100));
    }

    @Test
    void lengthsAndResolutions() {
        // A month is a fixed 31 × 86400000 ms, and the year below is 12 such months, 372 days, not
        // a calendar year.
        assertEquals(2678400000L, Period.MONTH.milliseconds());
        assertEquals(32140800000L, Period.YEAR.milliseconds());
        // The resolution is the next finer period; SECOND has none.
        assertEquals(Period.MINUTE, Period.HOUR.getResolutionPeriod());
        assertEquals(Period.DAY, Period.MONTH.getResolutionPeriod());
        assertNull(Period.SECOND.getResolutionPeriod());
        assertEquals(6, Period.YEAR.getTypeId());
    }

    @Test
    void valueOfString() {
        assertEquals(Period.WEEK, Period.valueOfString("WEEK"));
        assertNull(Period.valueOfString(null));
        // Names must match the constant exactly: "week" throws, while null gives null.
        assertThrows(IllegalArgumentException.class, () -> Period.valueOfString("week"));
    }
}
