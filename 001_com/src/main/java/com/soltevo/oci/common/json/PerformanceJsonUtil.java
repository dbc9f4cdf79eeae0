package com.soltevo.oci.common.json;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONValue;

public class PerformanceJsonUtil extends JsonUtil {
    /**
     * The base class constants are private, so the same values are declared again here.
     */
    private static final int MAX_DECIMAL_DIGITS = 5;
    private static final int MIN_DECIMAL_DIGITS = 1;
    /**
     * A name needs at least two dot-separated runs of word characters: "cpu.util" and "a.b.c"
     * pass, while "cpu" and "a..b" are rejected.
     */
    private static final Pattern PROPERTY_PATTERN = Pattern.compile("\\w+\\.\\w+(\\.\\w+)*");

    /**
     * Converts a {@code Map<String, Object>} to a JSON string, ignoring null properties and
     * checking property names against the expected pattern.
     *
     * @param map The map from which to build the JSON string.
     * @return A JSON string.
     */
    @Override
    public String toJson(Map<String, Object> map) {
        // Both null skipping and the name check are on by default.
        return toJson(map, true, true);
    }

    /**
     * Converts a {@code Map<String, Object>} to a JSON string.
     *
     * @param map               The map from which to build the JSON string.
     * @param ignoreNull        Whether to ignore any null properties or not.
     * @param checkPropertyName Whether to reject property names not matching the expected pattern.
     * @return A JSON string.
     */
    public String toJson(Map<String, Object> map, boolean ignoreNull, boolean checkPropertyName) {
        StringBuilder json = new StringBuilder();

        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        format.setMaximumFractionDigits(MAX_DECIMAL_DIGITS);
        format.setMinimumFractionDigits(MIN_DECIMAL_DIGITS);
        format.setGroupingUsed(false);

        json.append('{');

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // The check runs before the null skip, so a bad name with a null value still throws.
            if (checkPropertyName) {
                Matcher matcher = PROPERTY_PATTERN.matcher(entry.getKey());
                if (!matcher.matches())
                    throw new RuntimeException("Property name doesn't match the expected pattern: " + entry.getKey());
            }
            if (entry.getValue() == null && ignoreNull) continue;

            if (json.length() > 1) json.append(',');

            json.append('"');
            json.append(JSONValue.escape(entry.getKey()));
            json.append("\":");

            if (isPrimitive(entry.getValue())) {
                if (entry.getValue() instanceof Double || entry.getValue() instanceof Float)
                    json.append(format.format(entry.getValue()));
                else
                    json.append(entry.getValue());
            } else {
                json.append('"');
                json.append(JSONValue.escape(String.valueOf(entry.getValue())));
                json.append('"');
            }
        }
        json.append('}');

        return json.toString();
    }

}
