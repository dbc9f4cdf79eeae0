/*
 * Carries sampled metric values in a SortedMap, each key mapping metric names to doubles. It also
 * keeps the set of metric names flagged as downsampled, which isDownsampled checks by name.
 */
package com.soltevo.oci.common.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedMap;

public class PerformanceResults implements Serializable {
    private final Set<String> performanceDownSampledStatus;
    private final SortedMap<Long, HashMap<String, Double>> performanceSamples;

    private PerformanceResults() {
        this.performanceDownSampledStatus = null;
        this.performanceSamples = null;
    }

    public PerformanceResults(Set<String> performanceDownSampledStatus,
                              SortedMap<Long, HashMap<String, Double>> performanceSamples) {
        this.performanceDownSampledStatus = performanceDownSampledStatus;
        this.performanceSamples = performanceSamples;
    }

    public Set<String> getPerformanceDownSampledStatus() {
        return performanceDownSampledStatus;
    }

    public SortedMap<Long, HashMap<String, Double>> getPerformanceSamples() {
        return performanceSamples;
    }

    /**
     * Throws NullPointerException on an instance built by the no-arg constructor, because the
     * status set is then null.
     */
    public boolean isDownsampled(String metricName) {
        return performanceDownSampledStatus.contains(metricName);
    }

}
