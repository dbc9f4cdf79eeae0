/*
 * Pairs a time series, ordered by its Long timestamp keys, with a flag telling whether the series
 * was downsampled. Both values are fixed at construction. The map is kept as passed, not copied,
 * and may be null, which equals and hashCode both allow for.
 */
package com.soltevo.oci.common.data;

import java.io.Serializable;
import java.util.SortedMap;

@SuppressWarnings("WeakerAccess")
public class DownsampledResults implements Serializable {

  private final boolean isDownsampled;

  private final SortedMap<Long, Double> timestampToValue;

  public DownsampledResults(boolean isDownsampled, SortedMap<Long, Double> timestampToValue) {
    this.isDownsampled = isDownsampled;
    this.timestampToValue = timestampToValue;
  }

  public boolean isDownsampled() {
    return isDownsampled;
  }

  public SortedMap<Long, Double> getTimestampToValue() {
    return timestampToValue;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    DownsampledResults that = (DownsampledResults) o;
    if (isDownsampled != that.isDownsampled) { return false; }
    return timestampToValue != null ? timestampToValue.equals(that.timestampToValue) : that.timestampToValue == null;
  }

  @Override
  public int hashCode() {
    // Combines the flag, as 1 or 0, with the map's hash using the usual multiply-by-31 step; a
    // null map contributes 0.
    int result = (isDownsampled ? 1 : 0);
    result = 31 * result + (timestampToValue != null ? timestampToValue.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "DownsampledResults{" +
        "isDownsampled=" + isDownsampled +
        ", timestampToValue=" + timestampToValue +
        '}';
  }
}
