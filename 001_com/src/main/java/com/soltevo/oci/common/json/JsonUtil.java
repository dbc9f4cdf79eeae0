package com.soltevo.oci.common.json;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import org.json.simple.JSONValue;

public class JsonUtil {
    private static final int MAX_DECIMAL_DIGITS = 5;
    private static final int MIN_DECIMAL_DIGITS = 1;

    /**
     * Converts a {@code Map<String, Object>} to a JSON string, ignoring null properties.
     *
     * @param map The map from which to build the JSON string.
     * @return A JSON string.
     */
    public String toJson(Map<String, Object> map) {
        return toJson(map, true);
    }

    /**
     * Converts a {@code Map<String, Object>} to a JSON string.
     *
     * @param map        The map from which to build the JSON string.
     * @param ignoreNull Whether to ignore any null properties or not.
     * @return A JSON string.
     */
    @SuppressWarnings("unchecked")
    public String toJson(Map<String, Object> map, boolean ignoreNull) {
        StringBuilder json = new StringBuilder();

        // Locale.US forces '.' as the decimal separator and no grouping stops "12,345.6", so
        // numbers stay valid JSON. For example, 2.0 gives "2.0", 1.234567 gives "1.23457" and 3.0f
        // gives "3.0".
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(MAX_DECIMAL_DIGITS);
        format.setMinimumFractionDigits(MIN_DECIMAL_DIGITS);
        format.setGroupingUsed(false);

        json.append('{');

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // A null kept with ignoreNull false reaches the last branch and is written as the
            // quoted string "null".
            if (entry.getValue() == null && ignoreNull) continue;

            // Anything past the opening brace means an entry was written, so later entries need a
            // comma first.
            if (json.length() > 1) json.append(',');

            json.append('"');
            json.append(JSONValue.escape(entry.getKey()));
            json.append("\":");

            if (isPrimitive(entry.getValue())) {
                if (entry.getValue() instanceof Double || entry.getValue() instanceof Float)
                    json.append(format.format(entry.getValue()));
                else
                    json.append(entry.getValue());
            } else if (entry.getValue() instanceof Map) {
                json.append(toJson((Map<String, Object>) entry.getValue(), ignoreNull));
            } else if (entry.getValue() instanceof Collection) {
                // Every element must be a Map or the cast fails. Items go through toJson(item),
                // which drops nulls whatever ignoreNull is. On a PerformanceJsonUtil it dispatches
                // to its override, so the items also get the property-name check.
                Collection<Map<String, Object>> list = (Collection<Map<String, Object>>) entry.getValue();
                json.append('[');
                boolean comma = false;
                for (Map<String, Object> item : list) {
                    if (comma) json.append(',');
                    else comma = true;
                    json.append(toJson(item));
                }
                json.append(']');
            } else {
                json.append('"');
                json.append(JSONValue.escape(String.valueOf(entry.getValue())));
                json.append('"');
            }
        }

        json.append('}');

        return json.toString();
    }

    /**
     * Creates a {@code Map<String, Object>} from a JSON string.
     *
     * @param json The JSON string from which to build the map.
     * @return A {@code Map<String, Object>} object.
     * @throws Exception If there is an error parsing the JSON.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> fromJson(String json) throws Exception {
        Exception ex = null;
        Map<String, Object> result = null;

        try {
            // A top-level array or scalar fails this cast inside the try. A null result and any
            // exception both end as one Exception that includes the input text.
            result = (Map<String, Object>) JSONValue.parse(json);
        } catch (Exception e) {
            ex = e;
        }

        if (result == null || ex != null) {
            String msg = "Error parsing JSON string: " + json;
            if (ex != null) {
                msg += "\n\t" + ex.getMessage();
            }
            throw new Exception(msg);
        }

        return result;
    }

    protected boolean isPrimitive(Object obj) {
        return obj instanceof Boolean || obj instanceof Number;
    }
}
