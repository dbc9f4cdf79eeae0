package com.seldania.commons.util;

import java.util.Comparator;

/**
 * Natural order for Comparable types, with nulls first as CollectionPrinter's DefaultComperator
 * orders them.
 */
public class ComparableComparator {

    private ComparableComparator() {
    }

    /**
     * The type only fixes C for the caller.
     */
    public static <C extends Comparable<C>> Comparator<C> getInstance(Class<C> type) {
        return Comparator.nullsFirst(Comparator.<C>naturalOrder());
    }
}
