/*
 * Stores named attributes split by value type into text, boolean, double and long maps. Data
 * enters from a nested document map through createFromDocumentMap or through putItem calls, which
 * keep each name in at most one map. It leaves as a nested document map, a flat map, typed getters
 * or a signature. The signature hash is computed lazily and cached; removeItem, each putItem and
 * clear reset the cache so the next getSignature recomputes it.
 */
package com.soltevo.oci.common.data;

import com.soltevo.oci.common.util.StrongHash;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class collects keys and values into multiple typed maps.
 */
@SuppressWarnings("Duplicates")
public class ExtendedAttributeData implements Serializable {

  public static final String OUTER_KEY = "extendedData";
  public static final String ORIGIN_ID_KEY = "originId";
  public static final String TEXT_KEY = "text";
  public static final String BOOLEAN_KEY = "boolean";
  public static final String DOUBLE_KEY = "double";
  public static final String LONG_KEY = "long";

  /**
   * Reads the layout that getAsDocumentMap writes: the outer key must be present or
   * IllegalArgumentException is thrown, and each typed sub-map is optional. Text and boolean
   * entries are copied through unchecked casts, while long and double entries are converted one by
   * one, e.g. an Integer 5 under long becomes 5L. loaded stays false on the result.
   */
  public static ExtendedAttributeData createFromDocumentMap(Map<String, Object> src) {
    ExtendedAttributeData result = new ExtendedAttributeData();
    Map<String, Object> outer = (Map) src.get(OUTER_KEY);
    if (outer == null) {
      throw new IllegalArgumentException("Unsupported document format; missing " + OUTER_KEY);
    }
    //noinspection unchecked
    Map<String, String> textSrc = (Map) outer.get(TEXT_KEY);
    if (textSrc != null) {
      result.textData.putAll(textSrc);
    }
    //noinspection unchecked
    Map<String, Boolean> boolSrc = (Map) outer.get(BOOLEAN_KEY);
    if (boolSrc != null) {
      result.booleanData.putAll(boolSrc);
    }
    //noinspection unchecked
    Map<String, Object> longSrc = (Map) outer.get(LONG_KEY);
    if (longSrc != null) {
      for (Map.Entry<String, Object> entry : longSrc.entrySet()) {
        result.longData.put(entry.getKey(), asLong(entry.getValue()));
      }
    }
    //noinspection unchecked
    Map<String, Object> doubleSrc = (Map) outer.get(DOUBLE_KEY);
    if (doubleSrc != null) {
      for (Map.Entry<String, Object> entry : doubleSrc.entrySet()) {
        result.doubleData.put(entry.getKey(), asDouble(entry.getValue()));
      }
    }
    return result;
  }

  /**
   * Widens Integer to Long, e.g. 7 becomes 7L; null passes through, and any other type, such as
   * Double or String, throws IllegalArgumentException.
   */
  private static Long asLong(Object src) {
    if (src == null) {
      return null;
    } else if (src instanceof Long) {
      return (Long) src;
    } else if (src instanceof Integer) {
      return (long) (int) src;
    }
    throw new IllegalArgumentException("Cannot convert " + src.getClass().getSimpleName() + " to Long");
  }

  /**
   * Widens Integer, Long and Float to Double, and a Long above 2^53 may lose precision in that
   * cast. Null passes through, and other types throw.
   */
  private static Double asDouble(Object src) {
    if (src == null) {
      return null;
    } else if (src instanceof Double) {
      return (Double) src;
    } else if (src instanceof Integer) {
      return (double) (int) src;
    } else if (src instanceof Long) {
      return (double) (long) src;
    } else if (src instanceof Float) {
      return (double) (float) src;
    }
    throw new IllegalArgumentException("Cannot convert " + src.getClass().getSimpleName() + " to Double");
  }

  private final Map<String, String> textData = new HashMap<>();
  private final Map<String, Boolean> booleanData = new HashMap<>();
  private final Map<String, Double> doubleData = new HashMap<>();
  private final Map<String, Long> longData = new HashMap<>();
  /**
   * Set by each putItem and by setLoaded; clear and removeItem leave it unchanged.
   */
  private boolean loaded;

  /**
   * Cached result for getSignature; null means it has not been computed yet or was reset by a
   * change.
   */
  private Long signatureHash;

  /**
   * Removes the name from all four maps, so a value of another type stored under the same name
   * goes too, and drops the cached hash.
   */
  public void removeItem(String name) {
    signatureHash = null;
    textData.remove(name);
    booleanData.remove(name);
    doubleData.remove(name);
    longData.remove(name);
  }

  /**
   * Replaces any value of any type under the name; a null value only removes it, e.g. putItem("a",
   * (String) null) leaves "a" in no map.
   */
  public void putItem(String name, String value) {
    loaded = true;
    removeItem(name);
    if (value != null) {
      textData.put(name, value);
    }
  }

  public void putItem(String name, Boolean value) {
    loaded = true;
    removeItem(name);
    if (value != null) {
      booleanData.put(name, value);
    }
  }

  public void putItem(String name, Double value) {
    loaded = true;
    removeItem(name);
    if (value != null) {
      doubleData.put(name, value);
    }
  }

  public void putItem(String name, Long value) {
    loaded = true;
    removeItem(name);
    if (value != null) {
      longData.put(name, value);
    }
  }

  /**
   * Copies into fresh nested maps so that later changes here do not alter the returned document.
   * Empty typed maps are left out, and timestamp, originId and type are added at the top level
   * only when non-null.
   */
  public Map<String, Object> getAsDocumentMap(Long timestamp, Long originId, String type) {
    Map<String, Map<String, Object>> middle = new HashMap<>();
    if (!textData.isEmpty()) {
      Map<String, Object> values = new HashMap<>();
      values.putAll(textData);
      middle.put(TEXT_KEY, values);
    }
    if (!booleanData.isEmpty()) {
      Map<String, Object> values = new HashMap<>();
      values.putAll(booleanData);
      middle.put(BOOLEAN_KEY, values);
    }
    if (!doubleData.isEmpty()) {
      Map<String, Object> values = new HashMap<>();
      values.putAll(doubleData);
      middle.put(DOUBLE_KEY, values);
    }
    if (!longData.isEmpty()) {
      Map<String, Object> values = new HashMap<>();
      values.putAll(longData);
      middle.put(LONG_KEY, values);
    }
    Map<String, Object> result = new HashMap<>();
    result.put(OUTER_KEY, middle);
    if (timestamp != null) {
      result.put("timestamp", timestamp);
    }
    if (originId != null) {
      result.put(ORIGIN_ID_KEY, originId);
    }
    if (type != null) {
      result.put("type", type);
    }
    return result;
  }

  public Map<String, Object> getAsDocumentMap() {
    return getAsDocumentMap(null, null, null);
  }

  /**
   * When a name sits in several maps, as createFromDocumentMap allows, the later putAll wins:
   * double over long over boolean over text.
   */
  public Map<String, Object> getAsFlatMap() {
    Map<String, Object> result = new HashMap<>();
    result.putAll(textData);
    result.putAll(booleanData);
    result.putAll(longData);
    result.putAll(doubleData);
    return result;
  }

  /**
   * Only the text map is consulted; a name holding a number under the same name returns false for
   * a non-null value.
   */
  public boolean containsMatchingEntry(String name, String value) {
    if (value == null) {
      // we are asking if the item is absent from our collection
      return !textData.containsKey(name);
    }
    return value.equals(textData.get(name));
  }

  public boolean containsMatchingEntry(String name, Double value) {
    if (value == null) {
      // we are asking if the item is absent from our collection
      return !doubleData.containsKey(name);
    }
    return value.equals(doubleData.get(name));
  }

  public boolean containsMatchingEntry(String name, Boolean value) {
    if (value == null) {
      // we are asking if the item is absent from our collection
      return !booleanData.containsKey(name);
    }
    return value.equals(booleanData.get(name));
  }

  public boolean containsMatchingEntry(String name, Long value) {
    if (value == null) {
      // we are asking if the item is absent from our collection
      return !longData.containsKey(name);
    }
    return value.equals(longData.get(name));
  }

  /**
   * Size checks run first and short-circuit the full map comparisons. Any key or value difference
   * in any of the four maps counts as a change, and a null prior throws NullPointerException.
   */
  public boolean isChangeFrom(ExtendedAttributeData prior) {
    return prior.textData.size() != textData.size() ||
        prior.booleanData.size() != booleanData.size() ||
        prior.doubleData.size() != doubleData.size() ||
        prior.longData.size() != longData.size() ||
        !prior.textData.equals(textData) ||
        !prior.booleanData.equals(booleanData) ||
        !prior.doubleData.equals(doubleData) ||
        !prior.longData.equals(longData);
  }

  /**
   * The number of texts + booleans + longs + doubles we contain
   *
   * @return size as defined herein
   */
  public int size() {
    return textData.size() + booleanData.size() + doubleData.size() + longData.size();
  }

  /**
   * Convenience predicate; returns true IFF all of the maps are empty
   *
   * @return size() == 0
   */
  public boolean isEmpty() {
    return textData.isEmpty() && booleanData.isEmpty() && doubleData.isEmpty() && longData.isEmpty();
  }

  public Boolean getBoolean(String name) {
    return booleanData.get(name);
  }

  public String getText(String name) {
    return textData.get(name);
  }

  public Long getLong(String name) {
    return longData.get(name);
  }

  public Double getDouble(String name) {
    return doubleData.get(name);
  }

  /**
   * Hashes in a fixed order: each type label, then that type's keys in sorted order, each followed
   * by its value, so the result does not depend on HashMap iteration order. Text keys get a zero
   * byte between key and value. An empty object returns 0 without hashing.
   */
  private long calculateSignatureHash() {
    if (isEmpty()) {
      return 0L;
    }
    StrongHash result = new StrongHash();
    result.hash(TEXT_KEY);
    if (!textData.isEmpty()) {
      SortedSet<String> keys = new TreeSet<>(textData.keySet());
      for (String key : keys) {
        result.hash(key)
            .hash((byte) 0)
            .hash(textData.get(key));
      }
    }
    result.hash(DOUBLE_KEY);
    if (!doubleData.isEmpty()) {
      SortedSet<String> keys = new TreeSet<>(doubleData.keySet());
      for (String key : keys) {
        result.hash(key)
            .hash(doubleData.get(key).doubleValue());
      }
    }
    result.hash(LONG_KEY);
    if (!longData.isEmpty()) {
      SortedSet<String> keys = new TreeSet<>(longData.keySet());
      for (String key : keys) {
        result.hash(key)
            .hash(longData.get(key).longValue());
      }
    }
    result.hash(BOOLEAN_KEY);
    if (!booleanData.isEmpty()) {
      SortedSet<String> keys = new TreeSet<>(booleanData.keySet());
      for (String key : keys) {
        result.hash(key)
            .hash(booleanData.get(key).booleanValue());
      }
    }
    return result.getValue();
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  /**
   * The field is read once into a local. Only on a miss does the thread lock this object, reading
   * the field again inside the lock before computing and storing the hash. The size passed is the
   * total across all four maps.
   */
  public ExtendedAttributeDataSignature getSignature(boolean isObsolete) {
    Long currentHash = signatureHash;
    if (currentHash == null) {
      synchronized (this) {
        if (signatureHash == null) {
          signatureHash = calculateSignatureHash();
        }
        currentHash = signatureHash;
      }
    }
    return new ExtendedAttributeDataSignature(size(), currentHash, isObsolete);
  }

  @Deprecated
  public ExtendedAttributeDataSignature getSignature() {
    return getSignature(false);
  }

  /**
   * Empties the maps and the cached hash under the same lock that getSignature takes; loaded keeps
   * its value.
   */
  public void clear() {
    synchronized (this) {
      signatureHash = null;
      textData.clear();
      booleanData.clear();
      doubleData.clear();
      longData.clear();
    }
  }
}
