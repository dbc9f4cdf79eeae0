/*
 * Tests the empty results factories of SearchResults and EventSearchResults, the equality of
 * DownsampledResults and Stats, and which metrics PerformanceResults reports as downsampled.
 * Equality is checked by content, which includes NaN, signed zeros and fields set after
 * construction.
 */
package com.soltevo.oci.common.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class ResultsTest {

    @Test
    void emptyResultsKeepTheTimeWindow() {
        // The two arguments are the from and to times, and the empty result keeps both.
        SearchResults search = SearchResults.emptyResults(10L, 20L);
        EventSearchResults events = EventSearchResults.emptyResults(30L, 40L);

        assertEquals(0, search.getTotalHits());
        assertTrue(search.getSearchResults().isEmpty());
        assertEquals(20L, search.getToTime());
        assertEquals(0, events.getTotalHits());
        assertTrue(events.getSearchResults().isEmpty());
        assertEquals(30L, events.getFromTime());
    }

    @Test
    void equality() {
        TreeMap<Long, Double> samples = new TreeMap<>(Collections.singletonMap(1L, 2.0));
        // Equality compares the contents of the sample maps, not their identity, and two null maps
        // are equal.
        assertEquals(new DownsampledResults(true, samples), new DownsampledResults(true, new TreeMap<>(samples)));
        assertEquals(new DownsampledResults(false, null), new DownsampledResults(false, null));
        assertNotEquals(new DownsampledResults(false, samples), new DownsampledResults(true, samples));

        Stats stats = new Stats(1, 5, Double.NaN, 6, 2);
        // The five-argument constructor equals the six-argument one with -1.0 as its last value.
        // NaN also equals NaN here.
        assertEquals(stats, new Stats(1, 5, Double.NaN, 6, 2, -1.0));
        assertEquals(stats.hashCode(), new Stats(1, 5, Double.NaN, 6, 2).hashCode());
        // 0.0 and -0.0 are unequal, in line with Double.equals, which also treats NaN as equal to
        // itself.
        assertNotEquals(new Stats(0.0, 5, 3, 6, 2), new Stats(-0.0, 5, 3, 6, 2));
        Stats last = new Stats(1, 5, Double.NaN, 6, 2);
        last.setLastTime(99L);
        // A last time set after construction takes part in equality.
        assertNotEquals(stats, last);
    }

    @Test
    void downsampledMetrics() {
        PerformanceResults results = new PerformanceResults(Collections.singleton("iops.total"), new TreeMap<Long, HashMap<String, Double>>());

        // Only the metric names passed to the constructor count as downsampled.
        assertTrue(results.isDownsampled("iops.total"));
        assertFalse(results.isDownsampled("latency.total"));
    }
}
