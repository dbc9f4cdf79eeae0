/*
 * Int priority constants; High is the larger value, Normal the default.
 */
package com.soltevo.oci.eventbus.events;

public interface EventPriority {
    public static int Normal = 0;
    public static int High = 10;
}
