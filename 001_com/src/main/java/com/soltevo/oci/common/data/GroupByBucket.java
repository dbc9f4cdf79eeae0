/*
 * Holds one group of a grouped query result: a key, a count and named aggregation values. Buckets
 * are ordered by the aggregation named by each bucket's own sortField. Aggregations must be filled
 * through addAggregation or addAllAggregations before sorting, because compare reads them at
 * comparison time. compareTo gives ascending order and getDescendingComparator the reverse, but
 * buckets whose sort value counts as absent go last in both directions.
 */
package com.soltevo.oci.common.data;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class GroupByBucket implements Serializable, Comparable<GroupByBucket> {
    private static final long serialVersionUID = -1l;
    private Comparable key;
    private long count;
    private final Map<String, Comparable> aggregations;
    private final String sortField;
    /**
     * When true, getKey reports null even though the constructor stored a key.
     */
    private boolean isMissingKey;

    public GroupByBucket(Comparable key, long count, String sortField) {
        this.key = key;
        this.count = count;
        this.aggregations = new HashMap<>();
        this.sortField = sortField;
    }

    /**
     * A value already stored under the same name is replaced, so the last call wins.
     */
    public void addAggregation(String key, Comparable value) {
        aggregations.put(key, value);
    }

    public void addAllAggregations(Map<String, Comparable> aggregations) {
        this.aggregations.putAll(aggregations);
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public Comparable getAggregation(String key) {
        return aggregations.get(key);
    }

    public Comparable getKey() {
        return isMissingKey ? null : key;
    }

    public boolean isMissingKey() {
        return isMissingKey;
    }

    public void setIsMissingKey(boolean isMissingKey) {
        this.isMissingKey = isMissingKey;
    }

    /**
     * Returns the live map, so changes made through it alter how this bucket sorts.
     */
    public Map<String, Comparable> getAggregations() {
        return aggregations;
    }

    @Override
    public int compareTo(GroupByBucket groupByBucketOther) {
        return compare(this, groupByBucketOther, false);
    }

    public static Comparator<GroupByBucket> getDescendingComparator() {
        return (bucketOne, bucketTwo) -> compare(bucketOne, bucketTwo, true);
    }

    /**
     * Absent values are decided before the isDesc sign is applied, so they sort after present ones
     * in both directions. Example: ascending with values 3 and 5 gives a negative result and puts
     * 3 first, while descending flips it to positive.
     */
    static int compare(GroupByBucket bucketOne, GroupByBucket bucketTwo, boolean isDesc) {
        Comparable value1 = bucketOne.aggregations.get(bucketOne.sortField);
        Comparable value2 = bucketTwo.aggregations.get(bucketTwo.sortField);

        boolean isValue1Null = isNull(value1);
        boolean isValue2Null = isNull(value2);

        if (isValue1Null && isValue2Null) {
            return 0;
        } else if (isValue1Null) {
            return 1;
        } else if (isValue2Null) {
            return -1;
        }

        // A collection is ranked by its smallest element; an empty one was already treated as
        // absent above.
        if (value1 instanceof ComparableCollection) {
            value1 = ((ComparableCollection) value1).min();
        }

        if (value2 instanceof ComparableCollection) {
            value2 = ((ComparableCollection) value2).min();
        }

        int compareResult = value1.compareTo(value2);

        return (isDesc ? -1 : 1) * compareResult;
    }
    
    /**
     * A value counts as absent when it is null, a Number whose longValue is Long.MAX_VALUE, the
     * string "N/A", or an empty ComparableCollection.
     */
    private static boolean isNull(Object value) {
        return value == null ||
               (value instanceof Number && ((Number) value).longValue() == Long.MAX_VALUE) ||
               (value instanceof String && "N/A".equals(value)) ||
               (value instanceof ComparableCollection && ((ComparableCollection) value).isEmpty());
    }
}
