package com.seldania.commons.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A helper class for easy string transformation of collections.
 *<br><br>This is especially needed if one wants to display a collection, but the
 * default toString does not satisfy the presentation needs.
 *<br><br>
 * Instances are not safe to share among threads if their setters are used.
 */
public class CollectionPrinter<E> {

    /**
     * The shared constants below can be changed through their setters, and any change alters
     * output for every caller using them.
     */
    public static final String COMMA_SEPARATED = ", ";

    /**
     * Prints a string collection sorted by text, comma separated, with no spaces added.
     */
    public static final CollectionPrinter<String> STRING = new CollectionPrinter<String>();

    /**
     * Prints a string collection comma separated + space separated, sorted by text.
     * This one is meant-for-display, it is presumable that it would be user readable.
     */
    public static final CollectionPrinter<String> STRING_DISPLAY = new CollectionPrinter<String>(COMMA_SEPARATED);

    /**
     * Prints a long collection in natural order, comma separated, with no spaces added.
     */
    public static final CollectionPrinter<Long> LONG = getComparableInstance(Long.class);

    /**
     * Prints a long collection, comma separated + space separated, in natural order.
     * This one is meant-for-display, and is intented to give user readable output.
     */
    public static final CollectionPrinter<Long> LONG_DISPLAY = getComparableInstance(COMMA_SEPARATED, null, Long.class);

    /**
     * Prints a integer collection in natural order, comma separated, with no spaces added.
     */
    public static final CollectionPrinter<Integer> INTEGER = getComparableInstance(Integer.class);

    /**
     * Prints a integer collection, comma separated + space separated, in natural order.
     * This one is meant-for-display, and is intented to give user readable output.
     */
    public static final CollectionPrinter<Integer> INTEGER_DISPLAY = getComparableInstance(COMMA_SEPARATED, null, Integer.class);


    private String separator;

    private String blankValue;

    private String prefix;

    private String suffix;

    private Comparator<E> comparator;

    /**
     * Full-option constructor.
     *
     * @param separator comma, semicolon, whatever you want to separate items with
     * @param blankValue what to replace blank (null, empty, whitespace) values, after trimming
     * @param prefix value that should be prepended to the head/start of a non-empty collection
     * @param suffix value that should be appended to the tail/end of a non-empty collection
     * @param comparator comparator instance that takes into account effective values of the typed instances
     */
    public CollectionPrinter(String separator, String blankValue, String prefix, String suffix, Comparator<E> comparator) {
        super();
        this.separator = separator;
        this.blankValue = blankValue;
        this.prefix = prefix;
        this.suffix = suffix;
        this.comparator = comparator;
    }

    /**
     * Constructor without prefix and suffix.
     *
     * @param separator comma, semicolon, whatever you want to separate items with
     * @param blankValue what to replace blank (null, empty, whitespace) values, after trimming
     * @param comparator comparator instance that takes into account effective values of the typed instances
     */
    public CollectionPrinter(String separator, String blankValue, Comparator<E> comparator) {
        this(separator, blankValue, null, null, comparator);
    }

    /**
     * Constructor with a custom comparator and no blank value.
     */
    public CollectionPrinter(String separator, Comparator<E> comparator) {
        this(separator, null, comparator);
    }

    public CollectionPrinter(String separator) {
        this(separator, null);

        // Installed after the chained constructor, so STRING and STRING_DISPLAY sort by the text()
        // value with nulls first.
        this.comparator = new DefaultComperator();
    }

    public CollectionPrinter() {
        this(",");
    }

    /**
     * Gets an instance that only needs the type, and sorts by natural order.
     */
    public static <C extends Comparable<C>> CollectionPrinter<C> getComparableInstance(Class<C> typeClass) {
        // Uses "," with no space and no blank substitute.
        return getComparableInstance(",", null, typeClass);
    }

    /**
     * For natural ordering comparable instances.
     */
    public static <C extends Comparable<C>> CollectionPrinter<C> getComparableInstance(String separator, String blankValue, Class<C> typeClass) {

        return new CollectionPrinter<C>(separator, blankValue, ComparableComparator.getInstance(typeClass));
    }

    public Comparator<E> getComparator() {
        return this.comparator;
    }

    public void setComparator(Comparator<E> comparator) {
        this.comparator = comparator;
    }

    public String getSeparator() {
        return this.separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public String getBlankValue() {
        return this.blankValue;
    }

    public void setBlankValue(String blankValue) {
        this.blankValue = blankValue;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Arrays.asList yields a List, so this resolves to toString(Collection) and the items are
     * sorted.
     */
    public String toString(@SuppressWarnings("unchecked") E... array) {

        return toString(Arrays.asList(array));
    }

    public String toString(Iterable<E> iterable) {

        // A null or empty input returns "" without prefix or suffix.
        if (iterable == null || !iterable.iterator().hasNext()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        boolean addedValue = false;

        for (E anIterable : iterable) {

            // A separator goes before every item, blank ones included, and the leading one is cut
            // below. With ", " and items "a", null, "b" and no blankValue, the result is "a, , b".
            builder.append(separator);

            String s = text(anIterable);

            if (s == null || s.trim().length() <= 0) { // no blanks
                if (blankValue != null) {
                    builder.append(blankValue);
                }

                continue;
            }

            builder.append(s);
            addedValue = true;
        }

        // If every item was blank, the result is "" even when blankValue is set, and no prefix or
        // suffix is added.
        if (!addedValue) {
            return "";
        }

        builder.delete(0, separator.length());


        if (prefix != null) {
            builder.insert(0, prefix);
        }

        if (suffix != null) {
            builder.append(suffix);
        }

        return builder.toString();
    }

    public String toString(Collection<E> collection) {

        if (collection == null || collection.isEmpty()) {
            return "";
        }

        // single value without prefix and suffix, no sorting needed
        if (collection.size() == 1 && prefix == null && suffix == null) {
            E element = collection.iterator().next();
            String text = text(element);
            if (text == null || text.trim().length() <= 0) {
                if (blankValue != null) {
                    return blankValue;
                }

                return "";
            } else {
                return text;
            }
        }

        // Sorting works on a copy, so the caller's collection keeps its order.
        return toString(sort(collection));
    }

    public String toStringNoSort(Collection<E> collection) {
        // The cast selects the Iterable overload, which keeps iteration order and skips the
        // single-element shortcut.
        return toString((Iterable<E>) collection);
    }

    private Iterable<E> sort(Collection<E> collection) {

        // A null comparator leaves the items in iteration order.
        if (comparator == null || collection == null || collection.size() <= 1) {
            return collection;
        }

        List<E> list = new ArrayList<E>(collection);

        Collections.sort(list, comparator);

        return list;
    }

    /**
     * Both the printed text and DefaultComperator's order come from this method, so an override
     * changes both.
     */
    public String text(E value) {
        if (value == null) {
            return null;
        }

        return value.toString();
    }

    /**
     * Nulls sort first, then String.compareTo order, which is case-sensitive: "B" sorts before
     * "a".
     */
    protected class DefaultComperator implements Comparator<E> {

        @Override
        public int compare(E o1, E o2) {

            String text1 = text(o1);
            String text2 = text(o2);

            if (text1 == null) {
                return text2 == null ? 0 : -1;
            }

            if (text2 == null) {
                return 1;
            }

            return text1.compareTo(text2);
        }

    }

}
