/*
 * Holds a search outcome in final fields: a total hit count, the matching results as strings, and
 * the fromTime and toTime range they cover.
 */
package com.soltevo.oci.common.data;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class SearchResults implements Serializable {
    private static final long serialVersionUID = -1l;
    private final long totalHits;
    /**
     * The list is stored by reference, so later changes to the passed list show through
     * getSearchResults.
     */
    private final List<String> searchResults;
    private final long fromTime;
    private final long toTime;

    public SearchResults(long totalHits, List<String> searchResults, long fromTime, long toTime) {
        this.totalHits = totalHits;
        this.searchResults = searchResults;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    /**
     * Keeps the requested range while reporting zero hits. The list from Collections.emptyList
     * cannot be modified, so callers must not add to it.
     */
    public static SearchResults emptyResults(long fromTime, long toTime) {
        return new SearchResults(0, Collections.emptyList(), fromTime, toTime);
    }

    public long getTotalHits() {
        return totalHits;
    }

    public List<String> getSearchResults() {
        return searchResults;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    @Override
    public String toString() {
        return "SearchResults{" +
                "totalHits=" + totalHits +
                ", searchResults=" + searchResults +
                ", fromTime=" + fromTime +
                ", toTime=" + toTime +
                '}';
    }
}
