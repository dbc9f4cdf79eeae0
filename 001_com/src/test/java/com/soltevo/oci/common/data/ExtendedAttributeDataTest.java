/*
 * Tests ExtendedAttributeData, a set of named items that are each held under one type: text,
 * boolean, double or long. The tests cover replacing and removing items and matching entries. They
 * cover the round trip through a nested document map keyed by OUTER_KEY and per-type keys,
 * including the widening of integer numbers, and the signatures used to detect changes.
 */
package com.soltevo.oci.common.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ExtendedAttributeDataTest {

  /**
   * The helper creates one item of each type: text, boolean, double and long.
   */
  private static ExtendedAttributeData data() {
    ExtendedAttributeData data = new ExtendedAttributeData();
    data.putItem("tier", "gold");
    data.putItem("thin", Boolean.TRUE);
    data.putItem("ratio", 0.5);
    data.putItem("blocks", 42L);
    return data;
  }

  @Test
  void typedItemsMoveBetweenTypes() {
    ExtendedAttributeData data = data();
    // Putting a long under "tier" replaces the text value, because a name lives under only one
    // type at a time.
    data.putItem("tier", 3L);
    // A null Double removes "ratio", so four items become three.
    data.putItem("ratio", (Double) null);

    assertEquals(3, data.size());
    assertNull(data.getText("tier"));
    assertEquals(Long.valueOf(3L), data.getLong("tier"));
    // The flat map merges all the types and keeps each value as its native Java type.
    assertEquals(Map.of("tier", 3L, "thin", true, "blocks", 42L), data.getAsFlatMap());
    assertTrue(data.containsMatchingEntry("thin", Boolean.TRUE));
    // "tier" is no longer text, so it matches a null text value. Likewise the missing "ratio"
    // matches a null Double below.
    assertTrue(data.containsMatchingEntry("tier", (String) null));
    assertFalse(data.containsMatchingEntry("blocks", 41L));
    assertTrue(data.containsMatchingEntry("ratio", (Double) null));
    // Data built in memory reports loaded. Data read from a document map reports not loaded.
    assertTrue(data.isLoaded());

    data.removeItem("tier");
    data.removeItem("thin");
    data.removeItem("blocks");
    assertTrue(data.isEmpty());
  }

  @Test
  void documentMapsRoundTrip() {
    // The arguments are a timestamp, an origin id and a type name. The first two show up in the
    // map under "timestamp" and ORIGIN_ID_KEY.
    Map<String, Object> document = data().getAsDocumentMap(100L, 7L, "volume");

    assertEquals(100L, document.get("timestamp"));
    assertEquals(7L, document.get(ExtendedAttributeData.ORIGIN_ID_KEY));
    ExtendedAttributeData read = ExtendedAttributeData.createFromDocumentMap(document);
    // isChangeFrom is false, so the round trip keeps all four items and their values.
    assertFalse(read.isChangeFrom(data()));
    assertFalse(read.isLoaded());

    Map<String, Object> numbers = new HashMap<>();
    // The Integer 42 under LONG_KEY is widened to Long 42, and the Integer 2 under DOUBLE_KEY
    // becomes Double 2.0.
    numbers.put(ExtendedAttributeData.LONG_KEY, Collections.singletonMap("blocks", 42));
    numbers.put(ExtendedAttributeData.DOUBLE_KEY, Collections.singletonMap("ratio", 2));
    ExtendedAttributeData widened = ExtendedAttributeData.createFromDocumentMap(
        Collections.singletonMap(ExtendedAttributeData.OUTER_KEY, numbers));
    assertEquals(Long.valueOf(42L), widened.getLong("blocks"));
    assertEquals(Double.valueOf(2.0), widened.getDouble("ratio"));

    // Empty data still writes OUTER_KEY, mapped to an empty map.
    assertEquals(Collections.singletonMap(ExtendedAttributeData.OUTER_KEY, Collections.emptyMap()),
        new ExtendedAttributeData().getAsDocumentMap());
    // A map without OUTER_KEY is rejected, and so is text stored under LONG_KEY.
    assertThrows(IllegalArgumentException.class, () -> ExtendedAttributeData.createFromDocumentMap(Collections.emptyMap()));
    Map<String, Object> text = Collections.singletonMap(ExtendedAttributeData.LONG_KEY, Collections.singletonMap("x", "1"));
    assertThrows(IllegalArgumentException.class,
        () -> ExtendedAttributeData.createFromDocumentMap(Collections.singletonMap(ExtendedAttributeData.OUTER_KEY, text)));
  }

  @Test
  void changesAndSignatures() {
    ExtendedAttributeData data = data();
    ExtendedAttributeData other = data();
    // The boolean selects a variant of the signature. Signatures of the same variant are equal,
    // and signatures of different variants still match.
    ExtendedAttributeDataSignature signature = data.getSignature(false);

    assertEquals(signature, other.getSignature(false));
    assertTrue(new HashSet<>(Set.of(signature)).contains(other.getSignature(false)));
    // The signature counts all four items.
    assertEquals(4, signature.getSize());
    assertNotEquals(signature, other.getSignature(true));
    assertTrue(signature.matches(other.getSignature(true)));

    other.putItem("blocks", 43L);
    assertTrue(other.isChangeFrom(data));
    // Changing one value changes the signature, which is how isChangeFrom above detects the edit.
    assertNotEquals(signature, other.getSignature(false));

    // the same name and value under another type signs differently
    ExtendedAttributeData text = new ExtendedAttributeData();
    text.putItem("a", "true");
    ExtendedAttributeData bool = new ExtendedAttributeData();
    bool.putItem("a", Boolean.TRUE);
    // The type takes part in the signature, so the text "true" and Boolean.TRUE do not match.
    assertFalse(text.getSignature(false).matches(bool.getSignature(false)));

    data.clear();
    assertEquals(0L, data.getSignature(false).getHash());
    // The cleared data has hash 0. Its signature equals, and hashes like, one built directly from
    // constant arguments.
    assertEquals(new ExtendedAttributeDataSignature(0, 5L, true), data.getSignature(false));
    assertTrue(new HashSet<>(Set.of(data.getSignature(false))).contains(new ExtendedAttributeDataSignature(0, 5L, true)));
  }
}
