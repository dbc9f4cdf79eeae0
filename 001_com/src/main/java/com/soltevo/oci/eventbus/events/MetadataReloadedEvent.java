/*
 * Data-free event, timestamped on creation, Normal priority unless one is given.
 */
package com.soltevo.oci.eventbus.events;

public class MetadataReloadedEvent extends EventBase {
    
    public MetadataReloadedEvent() {
        
    }
    
    public MetadataReloadedEvent(int priority) {
        super(priority);
    }
}
