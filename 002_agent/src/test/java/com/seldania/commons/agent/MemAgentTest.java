/*
 * Checks that without the agent MemAgent reports itself uninitialized and that every size call,
 * even with a null argument, throws IllegalStateException instead of returning a size.
 */
package com.seldania.commons.agent;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Runs in a JVM without the agent; MemAgentIT runs under it.
 */
class MemAgentTest {

	@Test
	void everySizeCallFailsBeforePremain() {
		assertFalse(MemAgent.isInitialized());
		assertThrows(IllegalStateException.class, () -> MemAgent.shallowSize("x"));
		assertThrows(IllegalStateException.class, () -> MemAgent.deepSize(null));
		assertThrows(IllegalStateException.class, () -> MemAgent.deepSizeAsString(new Object()));
	}
}
