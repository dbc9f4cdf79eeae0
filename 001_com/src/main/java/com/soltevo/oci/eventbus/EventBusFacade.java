/*
 * Static gateway that sends every posted event to one shared EventBus. setEventBus must run before
 * post; until then each event is logged and dropped, and post returns false.
 */
package com.soltevo.oci.eventbus;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EventBusFacade {
	private static Logger logger = LogManager.getLogger(EventBusFacade.class);
    /**
     * Volatile, so a bus set on one thread is seen by threads that post later.
     */
    private static volatile EventBus eventBus;
    
    public static void setEventBus(EventBus eb) {
    	eventBus = eb;
    }
    public static boolean post(Object event) {
    	if (eventBus != null) {
    		return eventBus.post(event);
    	} else {
    		// should not happen; the event is dropped
    		logger.error("EventBus not initialized when even posted; event type: "+event.getClass().getName());
    		return false;
    	}
    }
}
