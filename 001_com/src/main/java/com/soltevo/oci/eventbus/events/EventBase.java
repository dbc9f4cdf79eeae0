package com.soltevo.oci.eventbus.events;

import java.io.Serializable;

/**
 * Base class of all events.
 */
public class EventBase implements Event, Serializable {
    /**
     * Keep this fixed so that events serialized earlier still deserialize.
     */
    private static final long serialVersionUID = 700195044777408911L;

    private long timestamp;
    /**
     * Events built without a priority default to Normal (0).
     */
    private int priority = EventPriority.Normal;
    
    /**
     * Creates it with current time as timestamp
     */
    public EventBase() {
        this.timestamp = System.currentTimeMillis();
    }
    
    /**
     * Creates it with current time as timestamp
     */
    public EventBase(int  priority) {
        this.timestamp = System.currentTimeMillis();
        this.priority = priority;
    }
    
    /**
     * Use this if you really want to set the timestamp with a value that you get from somewhere.
     * @param timestamp the event time
     */
    @Deprecated
    public EventBase(long timestamp) {
        // An int argument selects the priority constructor instead, so pass a long such as 5L to
        // reach this one.
        this.timestamp = timestamp;
    }

    public void setTime(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public void setPriority(int priority) {
        this.priority = priority;
    }
    
    @Override
    public long getTime() {
        return this.timestamp;
    }
    
    @Override
    public int getPriority() {
        return this.priority;
    }
}
