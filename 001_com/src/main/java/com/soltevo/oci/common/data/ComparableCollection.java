/*
 * Wraps an existing collection so that it can be ordered against other wrapped collections by
 * smallest element, while each Collection method delegates straight to the wrapped one. The
 * wrapper keeps the caller's collection itself rather than a copy, so changes made through either
 * are seen by both. create returns null for null input, so a wrapper built through it never holds
 * a null collection.
 */
package com.soltevo.oci.common.data;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

@SuppressWarnings({ "unused", "WeakerAccess" })
public class ComparableCollection<T extends Comparable<T>> implements Collection<T>, Comparable<ComparableCollection<T>>, Serializable {

  private static final long serialVersionUID = 1L;

  public static <T extends Comparable<T>> ComparableCollection<T> create(Collection<T> rawData) {
    return rawData == null ? null : new ComparableCollection<>(rawData);
  }

  private final Collection<T> rawData;

  private ComparableCollection(Collection<T> rawData) {
    this.rawData = rawData;
  }

  // A null other ranks below this, and an empty collection ranks below any non-empty one;
  // otherwise the minimum elements decide, e.g. {3,9} against {5} compares 3 with 5 and returns a
  // negative number.
  @Override
  public int compareTo(ComparableCollection<T> other) {
    if (other == null) {
      return 1;
    }

    if (rawData.isEmpty()) {
      if (other.isEmpty()) {
        return 0;
      } else {
        return -1;
      }
    } else if (other.isEmpty()) {
      return 1;
    }

    T selfMin = min();
    T otherMin = other.min();
    return selfMin.compareTo(otherMin);
  }

  // Collections.min throws NoSuchElementException on an empty collection, which is why compareTo
  // checks emptiness first.
  public T min() {
    return Collections.min(rawData);
  }

  @Override
  public int size() {
    return rawData.size();
  }

  @Override
  public boolean isEmpty() {
    return rawData.isEmpty();
  }

  @Override
  public boolean contains(Object o) {
    return rawData.contains(o);
  }

  @Override
  public Iterator<T> iterator() {
    return rawData.iterator();
  }

  @Override
  public Object[] toArray() {
    return rawData.toArray();
  }

  @Override
  public <T1> T1[] toArray(T1[] a) {
    return rawData.toArray(a);
  }

  @Override
  public boolean add(T t) {
    return rawData.add(t);
  }

  @Override
  public boolean remove(Object o) {
    return rawData.remove(o);
  }

  @Override
  public boolean containsAll(Collection<?> c) {
    return rawData.containsAll(c);
  }

  @Override
  public boolean addAll(Collection<? extends T> c) {
    return rawData.addAll(c);
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    return rawData.removeAll(c);
  }

  @Override
  public boolean retainAll(Collection<?> c) {
    return rawData.retainAll(c);
  }

  @Override
  public void clear() {
    rawData.clear();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    // Equality follows the wrapped collection, whereas compareTo looks only at minimums, so {1,2}
    // and {1,5} compare as 0 yet are not equal.
    ComparableCollection<?> that = (ComparableCollection<?>) o;
    return rawData.equals(that.rawData);
  }

  @Override
  public int hashCode() {
    return rawData.hashCode();
  }

  @Override
  public String toString() {
    return rawData.toString();
  }
}
