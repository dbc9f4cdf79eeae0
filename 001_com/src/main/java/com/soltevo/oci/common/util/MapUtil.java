/*
 * Reads int, double and boolean values out of a raw Map, returning a default when the map is null
 * or the key gives null. The two-argument getters pass 0, 0.0 or false as that default to the
 * three-argument ones. Each getter accepts its matching boxed type and String forms, parsing
 * strings with the standard Integer, Double or Boolean parsers, and throws NumberFormatException
 * for any other value type.
 */
package com.soltevo.oci.common.util;

import java.util.Map;

public class MapUtil {

    private static int defaultInt = 0;
    private static double defaultDouble = 0.0;
    private static boolean defaultBoolean = false;

    public static int getInt(Map map, Object key) {
        return getInt(map, key, defaultInt);
    }

    public static double getDouble(Map map, Object key) {
        return getDouble(map, key, defaultDouble);
    }

    public static boolean getBoolean(Map map, Object key) {
        return getBoolean(map, key, defaultBoolean);
    }

    // Strings are converted to int, double or boolean.
    @SuppressWarnings("unchecked")
    public static int getInt(Map map, Object key, int defaultValue) {
        if (map == null) {
            return defaultValue;
        }

        Object value = map.get(key);

        if (value == null) {
            return defaultValue;
        }

        if (value instanceof Integer) {
            Number number = (Number)value;
            return number.intValue();

        } else if (value instanceof Long) {
            Long l = (Long)value;
            // Out-of-range longs throw instead of wrapping: 3000000000L exceeds Integer.MAX_VALUE
            // (2147483647) and fails, while 42L returns 42.
            if (l > Integer.MAX_VALUE || l < Integer.MIN_VALUE) {
                throw new NumberFormatException("Expected int, found long for key " + key);
            }
            return l.intValue();

        } else if (value instanceof Double) {
            Double d = (Double)value;
            if (d > Integer.MAX_VALUE || d < Integer.MIN_VALUE) {
                throw new NumberFormatException("Expected int, found double for key " + key);
            }
            // In-range doubles are truncated toward zero, so 7.9 gives 7 and -7.9 gives -7.
            return d.intValue();

        } else if (value instanceof String) {
            // Text such as "1.5" or " 3" throws NumberFormatException, since Integer.parseInt
            // accepts only an optional sign and digits.
            return Integer.parseInt((String) value);
        }

        // Number types not matched above, such as Short, Float or BigDecimal, reach this throw.
        throw new NumberFormatException("Expected int, found " + value.getClass() + " for key " + key);
    }

    public static double getDouble(Map map, Object key, double defaultValue) {
        if (map == null) {
            return defaultValue;
        }

        Object value = map.get(key);

        if (value == null) {
            return defaultValue;
        }

        // Any Number subclass is widened, so Integer 3 returns 3.0.
        if (value instanceof Number) {
            Number number = (Number)value;
            return number.doubleValue();

        } else if (value instanceof String) {
            return Double.parseDouble((String) value);
        }

        throw new NumberFormatException("Expected double, found " + value.getClass() + " for key " + key);
    }

    public static boolean getBoolean(Map map, Object key, boolean defaultValue) {
        if (map == null) {
            return defaultValue;
        }

        Object value = map.get(key);

        if (value == null) {
            return defaultValue;
        }

        if (value instanceof Boolean) {
            return (Boolean)value;

        } else if (value instanceof String) {
            // Boolean.parseBoolean does not throw: "TRUE" in any case gives true, and every other
            // string, including "yes", gives false.
            return Boolean.parseBoolean((String) value);
        }

        throw new NumberFormatException("Expected boolean, found " + value.getClass() + " for key " + key);
    }
}
