/*
 * Contract for registering listeners, posting events and shutting down.
 */
package com.soltevo.oci.eventbus;

public interface EventBus {
	public void register(Object listener);
	public void unregister(Object listener);
	public boolean post(Object event);
	public void shutdown();
}
