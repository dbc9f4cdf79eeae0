/*
 * Tests the ordering of GroupByBucket by its "total" aggregation, and ComparableCollection, which
 * compares collections by their minimum element. Null values, empty collections and Long.MAX_VALUE
 * all sort last in both directions and compare equal to one another. A GroupByResult keeps the
 * bucket list it was given, so later changes to a bucket show through it.
 */
package com.soltevo.oci.common.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class GroupByBucketTest {

    /**
     * The helper builds a bucket whose only aggregation, "total", holds the value the tests sort
     * by.
     */
    private static GroupByBucket bucket(String key, Comparable value) {
        GroupByBucket bucket = new GroupByBucket(key, 1, "total");
        bucket.addAggregation("total", value);
        return bucket;
    }

    private static List<Comparable> keys(List<GroupByBucket> buckets) {
        return buckets.stream().map(GroupByBucket::getKey).collect(Collectors.toList());
    }

    @Test
    void missingValuesSortLastBothWays() {
        List<GroupByBucket> buckets = new ArrayList<>(Arrays.asList(bucket("none", null), bucket("five", 5L),
                bucket("max", Long.MAX_VALUE), bucket("one", 1L), bucket("empty", ComparableCollection.create(new ArrayList<Long>())),
                bucket("seven", 7L)));

        Collections.sort(buckets);
        // Sorted ascending, the first three are one (1), five (5) and seven (7). The buckets with
        // null, an empty collection and Long.MAX_VALUE take the last three places.
        assertEquals(Arrays.asList("one", "five", "seven"), keys(buckets).subList(0, 3));

        buckets.sort(GroupByBucket.getDescendingComparator());
        // Descending, seven comes first even though Long.MAX_VALUE is larger, so MAX_VALUE is
        // treated like a missing value.
        assertEquals(Arrays.asList("seven", "five", "one"), keys(buckets).subList(0, 3));
        // Positions 3 and 4 both hold missing values, and they compare as equal.
        assertEquals(0, GroupByBucket.compare(buckets.get(3), buckets.get(4), false));
        // The text "N/A" is compared as well: with the flag set to true it ranks after "b", with
        // the result exactly 1.
        assertEquals(1, GroupByBucket.compare(bucket("na", "N/A"), bucket("b", "b"), true));
    }

    @Test
    void collectionsCompareByTheirMinimum() {
        ComparableCollection<Integer> low = ComparableCollection.create(Arrays.asList(9, 3));
        ComparableCollection<Integer> high = ComparableCollection.create(Arrays.asList(4, 8));
        // The minimum of low is 3 and the minimum of high is 4, so low sorts first even though it
        // also holds the largest element, 9.
        assertTrue(low.compareTo(high) < 0);
        // An empty collection compares below any other collection. Inside buckets, though, it
        // counts as missing and sorts last.
        assertTrue(ComparableCollection.create(new ArrayList<Integer>()).compareTo(low) < 0);
        assertNull(ComparableCollection.create(null));

        List<GroupByBucket> buckets = new ArrayList<>(Arrays.asList(bucket("high", high), bucket("low", low), bucket("two", 2)));
        Collections.sort(buckets);
        // A plain number is compared with the collections' minimums, giving 2 before 3 before 4.
        assertEquals(Arrays.asList("two", "low", "high"), keys(buckets));

        GroupByResult result = new GroupByResult(10, 3, buckets);
        // The result holds the given list itself, not a copy.
        assertSame(buckets, result.getBuckets());
        assertEquals(10, result.getTotalHits());
        buckets.get(0).setIsMissingKey(true);
        // Marking a bucket as a missing key makes getKey return null, and the result sees the
        // change because it shares the list.
        assertNull(result.getBuckets().get(0).getKey());
    }
}
