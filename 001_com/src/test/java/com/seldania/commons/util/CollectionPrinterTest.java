/*
 * Tests the preset and custom CollectionPrinter instances: sorting by text or by natural order,
 * separators, substitution for blank values, prefix and suffix, and output for null or empty
 * input.
 */
package com.seldania.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class CollectionPrinterTest {

    @Test
    void sortsByTextOrByNaturalOrder() {
        // Sorting by text puts uppercase first: 'B' (66) comes before 'a' (97).
        assertEquals("B,a,c", CollectionPrinter.STRING.toString(Arrays.asList("c", "a", "B")));
        // The display presets separate with a comma and a space.
        assertEquals("a, b", CollectionPrinter.STRING_DISPLAY.toString(Arrays.asList("b", "a")));
        // by text these would read 10,2,33
        assertEquals("2,10,33", CollectionPrinter.LONG.toString(Arrays.asList(10L, 33L, 2L)));
        assertEquals("-1, 9, 10", CollectionPrinter.INTEGER_DISPLAY.toString(Arrays.asList(10, -1, 9)));
        // The varargs form sorts the same way as the collection form.
        assertEquals("2,10", CollectionPrinter.INTEGER.toString(10, 2));
    }

    @Test
    void naturalOrderPutsNullsFirstAsBlanks() {
        // The arguments are the separator "; ", the text "-" printed for a blank, and Long as the
        // natural-order type.
        CollectionPrinter<Long> printer = CollectionPrinter.getComparableInstance("; ", "-", Long.class);

        // null sorts first and prints as "-", ahead of 1 and 3.
        assertEquals("-; 1; 3", printer.toString(Arrays.asList(3L, null, 1L)));
    }

    @Test
    void blankValuePrefixAndSuffix() {
        // A null comparator keeps input order; blanks print as "?", and the output is wrapped in [
        // and ].
        CollectionPrinter<String> printer = new CollectionPrinter<String>(", ", "?", "[", "]", null);

        assertEquals("[x, ?, y]", printer.toString(Arrays.asList("x", " ", "y")));
        // When every value is blank or null, nothing is printed, not even the prefix and suffix.
        assertEquals("", printer.toString(Arrays.asList(" ", null)));
    }

    @Test
    void noSortKeepsOrderAndEmptyGivesNothing() {
        assertEquals("b,a", CollectionPrinter.STRING.toStringNoSort(Arrays.asList("b", "a")));
        // A null iterable gives an empty string rather than an exception.
        assertEquals("", CollectionPrinter.STRING.toString((Iterable<String>) null));
        assertEquals("", CollectionPrinter.LONG.toString(Collections.<Long>emptyList()));
    }
}
