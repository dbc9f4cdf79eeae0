/*
 * Tests DoubleKeyMap, which maps an outer key plus an inner key to a value. Size counts entries
 * across all inner maps rather than outer keys, and putAll merges per outer key instead of
 * replacing whole inner maps.
 */
package com.seldania.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class DoubleKeyMapTest {

    @Test
    void mapsOuterAndInnerKeysToValues() {
        DoubleKeyMap<String, Integer, String> map = new DoubleKeyMap<String, Integer, String>();
        // Three entries under two outer keys: size will be 3 and the outer key set {a, b}.
        map.put("a", 1, "a1");
        map.put("a", 2, "a2");
        map.put("b", 1, "b1");

        assertEquals("a2", map.get("a", 2));
        // A known outer key with an unknown inner key gives null.
        assertNull(map.get("b", 2));
        assertTrue(map.containsKey("b", 1));
        assertFalse(map.containsKey("c", 1));
        assertEquals(3, map.size());
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), map.getOuterKeySet());

        // remove returns the value it removed, and the size drops to 2.
        assertEquals("a1", map.remove("a", 1));
        assertEquals(2, map.size());
        map.clear();
        assertEquals(0, map.size());
    }

    @Test
    void removeUnderAnUnknownOuterKeyAddsNothing() {
        DoubleKeyMap<String, Integer, String> map = new DoubleKeyMap<String, Integer, String>();
        map.put("a", 1, "a1");

        // Removing under an unknown outer key returns null and leaves no empty inner map behind,
        // so the outer key set stays {a}.
        assertNull(map.remove("x", 1));
        assertEquals(Collections.singleton("a"), map.getOuterKeySet());
        // The same holds for a map that has no entries at all.
        assertNull(new DoubleKeyMap<String, Integer, String>().remove("x", 1));
    }

    @Test
    void putAllMergesInnerMaps() {
        DoubleKeyMap<String, Integer, String> map = new DoubleKeyMap<String, Integer, String>();
        map.put("a", 1, "old");
        map.put("a", 2, "kept");
        DoubleKeyMap<String, Integer, String> other = new DoubleKeyMap<String, Integer, String>();
        other.put("a", 1, "new");
        other.put("b", 3, "b3");

        // For outer key a the inner entry 1 is overwritten and 2 is kept; outer key b is added
        // whole, giving three entries in all.
        map.putAll(other);

        assertEquals("new", map.get("a", 1));
        assertEquals("kept", map.get("a", 2));
        assertEquals("b3", map.get("b", 3));
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), map.getOuterKeySet());
        assertEquals(3, map.size());
    }
}
