/*
 * Tests MapUtil's typed getters, which turn whatever a map holds under a key into an int, double
 * or boolean, falling back to a default when the key or the whole map is absent. The shared MAP
 * holds one value of each kind. The tests pin which conversions succeed and which throw
 * NumberFormatException.
 */
package com.soltevo.oci.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MapUtilTest {

    /**
     * Filled once in the static block and only read by the tests, so test order does not matter.
     */
    private static final Map<String, Object> MAP = new HashMap<>();

    static {
        MAP.put("int", 7);
        MAP.put("long", 8L);
        MAP.put("hugeLong", Long.MAX_VALUE);
        MAP.put("hugeNegativeLong", -3000000000L);
        MAP.put("hugeNegativeDouble", -3e9);
        MAP.put("double", -3.9);
        MAP.put("text", "12");
        MAP.put("float", 1.5f);
        MAP.put("bool", Boolean.TRUE);
        MAP.put("yes", "TRUE");
        MAP.put("no", "yes");
    }

    @Test
    void ints() {
        // Longs and doubles narrow to int when they fit, with -3.9 truncated toward zero to -3,
        // and numeric strings are parsed. An absent key gives 0, and a null map gives the default
        // passed in.
        assertEquals(7, MapUtil.getInt(MAP, "int"));
        assertEquals(8, MapUtil.getInt(MAP, "long"));
        assertEquals(-3, MapUtil.getInt(MAP, "double"));
        assertEquals(12, MapUtil.getInt(MAP, "text"));
        assertEquals(0, MapUtil.getInt(MAP, "absent"));
        assertEquals(5, MapUtil.getInt(null, "int", 5));
        // Values outside the int range throw instead of wrapping, both Long.MAX_VALUE and
        // -3,000,000,000. The float 1.5f and a Boolean throw too, even though the double -3.9 is
        // accepted.
        assertThrows(NumberFormatException.class, () -> MapUtil.getInt(MAP, "hugeLong"));
        assertThrows(NumberFormatException.class, () -> MapUtil.getInt(MAP, "hugeNegativeLong"));
        assertThrows(NumberFormatException.class, () -> MapUtil.getInt(MAP, "hugeNegativeDouble"));
        assertThrows(NumberFormatException.class, () -> MapUtil.getInt(MAP, "float"));
        assertThrows(NumberFormatException.class, () -> MapUtil.getInt(MAP, "bool"));
    }

    @Test
    void doubles() {
        // getDouble widens floats and longs and parses numeric strings, but a Boolean still throws
        // NumberFormatException.
        assertEquals(1.5, MapUtil.getDouble(MAP, "float"));
        assertEquals(8.0, MapUtil.getDouble(MAP, "long"));
        assertEquals(12.0, MapUtil.getDouble(MAP, "text"));
        assertEquals(2.5, MapUtil.getDouble(MAP, "absent", 2.5));
        assertThrows(NumberFormatException.class, () -> MapUtil.getDouble(MAP, "bool"));
    }

    @Test
    void booleans() {
        // A Boolean and the upper-case string TRUE read as true. The string yes gives false even
        // with a default of true, so the default covers only a missing key. A null map gives
        // false.
        assertTrue(MapUtil.getBoolean(MAP, "bool"));
        assertTrue(MapUtil.getBoolean(MAP, "yes"));
        assertFalse(MapUtil.getBoolean(MAP, "no", true));
        assertTrue(MapUtil.getBoolean(MAP, "absent", true));
        assertFalse(MapUtil.getBoolean(null, "bool"));
        // An Integer is not turned into a boolean, and getBoolean throws NumberFormatException for
        // it.
        assertThrows(NumberFormatException.class, () -> MapUtil.getBoolean(MAP, "int"));
    }
}
