/*
 * Bundles the outcome of a grouped query: two hit counts and the list of GroupByBucket groups,
 * with the list stored as passed.
 */
package com.soltevo.oci.common.data;

import java.io.Serializable;
import java.util.List;

public class GroupByResult implements Serializable {
    private static final long serialVersionUID = -1l;
    /**
     * totalHits and objectCount are set only by the constructor and are not derived from the
     * bucket list.
     */
    private long totalHits;
    private long objectCount;
    private List<GroupByBucket> buckets;

    public GroupByResult(long totalHits, long objectCount, List<GroupByBucket> buckets) {
        this.totalHits = totalHits;
        this.objectCount = objectCount;
        this.buckets = buckets;
    }

    public long getTotalHits() {
        return totalHits;
    }

    public List<GroupByBucket> getBuckets() {
        return buckets;
    }

    public long getObjectCount() {
        return objectCount;
    }
}
