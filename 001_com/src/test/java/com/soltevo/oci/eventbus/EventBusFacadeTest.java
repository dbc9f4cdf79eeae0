/*
 * Checks that EventBusFacade hands each event to whatever bus setEventBus installed and returns
 * that bus's answer, and that a post with no bus returns false. RecordingBus keeps every posted
 * object. The facade's bus is cleared after each test so that the static setting cannot leak into
 * the next test.
 */
package com.soltevo.oci.eventbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soltevo.oci.eventbus.events.EventBase;
import com.soltevo.oci.eventbus.events.EventPriority;
import com.soltevo.oci.eventbus.events.MetadataReloadedEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EventBusFacadeTest {

	/**
	 * A caller's bus: it keeps what is posted and refuses plain EventBase events.
	 */
	static class RecordingBus implements EventBus {
		final List<Object> posted = new ArrayList<>();

		public void register(Object listener) {
		}

		public void unregister(Object listener) {
		}

		public boolean post(Object event) {
			posted.add(event);
			// Only an event whose class is exactly EventBase is refused, not its subclasses, so
			// the facade's result can be checked both true and false.
			return event.getClass() != EventBase.class;
		}

		public void shutdown() {
		}
	}

	@AfterEach
	void unset() {
		EventBusFacade.setEventBus(null);
	}

	@Test
	void postsToTheBusTheCallerSet() {
		RecordingBus bus = new RecordingBus();
		EventBusFacade.setEventBus(bus);
		long before = System.currentTimeMillis();
		MetadataReloadedEvent reloaded = new MetadataReloadedEvent(EventPriority.High);

		assertTrue(EventBusFacade.post(reloaded));
		assertFalse(EventBusFacade.post(new EventBase()));
		assertEquals(2, bus.posted.size());
		assertSame(reloaded, bus.posted.get(0));
		// An event built with High reports a priority of 10, and one built without a priority
		// reports Normal.
		assertEquals(10, reloaded.getPriority());
		// The time is stamped at construction, so it must lie between the reading taken just
		// before and the current time.
		assertTrue(reloaded.getTime() >= before && reloaded.getTime() <= System.currentTimeMillis());
		assertEquals(EventPriority.Normal, ((EventBase) bus.posted.get(1)).getPriority());
	}

	@Test
	@SuppressWarnings("deprecation")
	void withoutABusNothingIsPosted() {
		assertFalse(EventBusFacade.post(new MetadataReloadedEvent()));
		// The deprecated constructor takes the time directly, so 5 comes back unchanged.
		assertEquals(5L, new EventBase(5L).getTime());
	}
}
