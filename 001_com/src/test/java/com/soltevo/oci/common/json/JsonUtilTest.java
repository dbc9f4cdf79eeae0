/*
 * Tests for JsonUtil and PerformanceJsonUtil. They cover writing ordered maps as JSON text,
 * reading that text back into maps, and the errors raised on bad input. The map helper builds a
 * LinkedHashMap, which fixes key order so whole output strings can be compared. The performance
 * variant adds key-name checks that the plain writer does not apply, and the last test shows those
 * checks also reach maps inside lists.
 */
package com.soltevo.oci.common.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonUtilTest {

    /**
     * Pairs alternating keys and values into an insertion-ordered map. An odd-length argument list
     * throws ArrayIndexOutOfBoundsException at keysAndValues[i + 1], and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    void writesNestedMapsAndLists() {
        Map<String, Object> map = map("name", "vol 1", "count", 2, "ratio", 1.234567, "whole", 3.0f, "up", true,
                "none", null, "nested", map("k", null, "v", 12345678.9), "items", Arrays.asList(map("a", 1), map("b", null)));

        // With the default writer, null-valued entries (none, k, b) are dropped and the map
        // holding only b becomes {}. The double 1.234567 is shortened to 1.23457 while 12345678.9
        // keeps all its digits, and the float 3.0f is written as 3.0.
        assertEquals("{\"name\":\"vol 1\",\"count\":2,\"ratio\":1.23457,\"whole\":3.0,\"up\":true,"
                + "\"nested\":{\"v\":12345678.9},\"items\":[{\"a\":1},{}]}", new JsonUtil().toJson(map));
        // With false as the second argument, nulls are kept and written as the string "null",
        // inside nested maps too.
        assertEquals("{\"none\":\"null\",\"nested\":{\"k\":\"null\"}}",
                new JsonUtil().toJson(map("none", null, "nested", map("k", null)), false));
    }

    @Test
    void readsWhatItWrites() throws Exception {
        JsonUtil json = new JsonUtil();
        // Round-trips a map through toJson and fromJson. The quoted key and the value with quotes
        // and a backslash check that escaping on write matches unescaping on read.
        Map<String, Object> read = json.fromJson(json.toJson(map("a", 1, "b", map("c", 2.5), "d", "x",
                "\"e\"", "say \"hi\" in C:\\tmp")));

        // Parsed integers come back as Long (1L, not 1) and decimals as Double, so callers must
        // not cast parsed numbers to Integer.
        assertEquals(1L, read.get("a"));
        assertEquals(2.5, ((Map<?, ?>) read.get("b")).get("c"));
        assertEquals("x", read.get("d"));
        assertEquals("say \"hi\" in C:\\tmp", read.get("\"e\""));
    }

    @Test
    void aParseErrorNamesTheInput() {
        JsonUtil json = new JsonUtil();

        // A truncated object and a top-level array both fail, and each message quotes the input
        // text, so a log shows what was being parsed.
        Exception broken = assertThrows(Exception.class, () -> json.fromJson("{\"a\":"));
        assertTrue(broken.getMessage().contains("{\"a\":"));
        Exception array = assertThrows(Exception.class, () -> json.fromJson("[1, 2]"));
        assertTrue(array.getMessage().contains("[1, 2]"));
    }

    @Test
    void performancePropertyNamesMustBeDotted() throws Exception {
        PerformanceJsonUtil json = new PerformanceJsonUtil();

        // Every key must be dotted parts with none empty, which is why a..b fails. The null-valued
        // mem.free is dropped from the output. A bare cpu key fails even with a null value, so the
        // name check runs before nulls are skipped, and the message ends with the offending key.
        assertEquals("{\"cpu.util\":1.5,\"disk.io.read\":7}", json.toJson(map("cpu.util", 1.5, "disk.io.read", 7, "mem.free", null)));
        RuntimeException e = assertThrows(RuntimeException.class, () -> json.toJson(map("cpu.util", 1.5, "cpu", null)));
        assertTrue(e.getMessage().endsWith("cpu"));
        assertThrows(RuntimeException.class, () -> json.toJson(map("a..b", 1)));
        // False as the third argument turns the dotted-name check off, letting cpu and a\b
        // through. The next assertion shows a backslash in a key survives the round trip.
        assertEquals("{\"cpu\":1}", json.toJson(map("cpu", 1), true, false));
        assertEquals("a\\b", json.fromJson(json.toJson(map("a\\b", 1), true, false)).keySet().iterator().next());
        assertEquals("say \"hi\" in C:\\tmp", json.fromJson(json.toJson(map("vol.note", "say \"hi\" in C:\\tmp"))).get("vol.note"));
        // a list goes through the overridden toJson, so its items are checked too
        List<Map<String, Object>> items = Collections.singletonList(map("bad", 1));
        assertThrows(RuntimeException.class, () -> json.toJson(map("list", items), true));
    }
}
