/*
 * Carries event search output: a total hit count, the matched documents as string-keyed maps, and
 * the from and to times of the search. totalHits is passed in, not derived from the list size, and
 * the list is kept as given.
 */
package com.soltevo.oci.common.data;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class EventSearchResults implements Serializable {

  private static final long serialVersionUID = -1L;

  private final long totalHits;
  private final List<Map<String, Object>> searchResults;
  private final long fromTime;
  private final long toTime;

  public EventSearchResults(long totalHits, List<Map<String, Object>> searchResults, long fromTime, long toTime) {
    this.totalHits = totalHits;
    this.searchResults = searchResults;
    this.fromTime = fromTime;
    this.toTime = toTime;
  }

  /**
   * Builds a zero-hit result with an immutable empty list for the given range, so callers still
   * get a non-null list.
   */
  public static EventSearchResults emptyResults(long fromTime, long toTime) {
    return new EventSearchResults(0L, Collections.emptyList(), fromTime, toTime);
  }

  public long getTotalHits() {
    return totalHits;
  }

  public List<Map<String, Object>> getSearchResults() {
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
    // The string form is labelled SearchResults, not with the class name.
    return "SearchResults{" +
        "totalHits=" + totalHits +
        ", searchResults=" + searchResults +
        ", fromTime=" + fromTime +
        ", toTime=" + toTime +
        '}';
  }
}
