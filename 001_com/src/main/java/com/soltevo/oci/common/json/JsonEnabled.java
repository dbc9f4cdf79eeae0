package com.soltevo.oci.common.json;

/**
 * An interface to implement in order to add JSON serialization and deserialization ability to any class.
 */
public interface JsonEnabled {
    /**
     * Returns the class as a JSON string.
     *
     * @return The class as a JSON string.
     */
    String toJson();

    /**
     * Populates the properties of the class from a JSON string.
     *
     * @param json The JSON string with which to populate the properties of the class.
     */
    void fromJson(String json);
}
