/*
 * Contract every event meets: a long time and an int priority.
 */
package com.soltevo.oci.eventbus.events;

public interface Event {
    long getTime();
    int getPriority();
}
