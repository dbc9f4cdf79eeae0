/*
 * Exercises MemAgent's size queries in a JVM that loaded it as an agent. It covers shallow sizes
 * of single objects and arrays, deep sizes that follow references, and per-class instance counts.
 * The four-argument deepSize takes the root, objects to skip, classes to skip and a count map to
 * fill.
 */
package com.seldania.commons.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Runs in a JVM started with -javaagent:memagent.jar.
 */
class MemAgentIT {

	static class Node {
		Node next;
		Object payload;
		long weight;
	}

	@Test
	void shallowSizeMeasuresOneObject() {
		assertTrue(MemAgent.isInitialized());
		assertEquals(0, MemAgent.shallowSize(null));
		assertTrue(MemAgent.shallowSize(new Object()) > 0);
		// Each long element adds 8 bytes to the empty array's size, so ten elements add 80.
		assertEquals(MemAgent.shallowSize(new long[0]) + 10 * 8, MemAgent.shallowSize(new long[10]));
	}

	@Test
	void deepSizeCountsSharedAndCyclicReferencesOnce() {
		Node a = new Node();
		Node b = new Node();
		int[] shared = new int[16];
		a.next = b;
		b.next = a;
		a.payload = shared;
		b.payload = shared;
		long nodes = MemAgent.shallowSize(a) + MemAgent.shallowSize(b);

		// The cycle a to b to a and the array shared by both are each counted once: two nodes plus
		// one array.
		assertEquals(nodes + MemAgent.shallowSize(shared), MemAgent.deepSize(a));
		assertEquals(nodes, MemAgent.deepSize(a, Collections.<Object>singleton(shared), null, null));
		assertEquals(nodes, MemAgent.deepSize(a, null, Collections.<Class<?>>singleton(int[].class), null));
		// Skipping the array by identity or by class removes only its size. Skipping Node, the
		// root's class, gives 0 because the root itself is skipped.
		assertEquals(0, MemAgent.deepSize(a, null, Collections.<Class<?>>singleton(Node.class), null));
		// deepSizeAsString formats the deep size with the default locale's NumberFormat.
		assertEquals(NumberFormat.getInstance().format(MemAgent.deepSize(b)), MemAgent.deepSizeAsString(b));
	}

	@Test
	void instanceCountsUseReadableNames() {
		Node a = new Node();
		a.next = new Node();
		String[] names = { "x", "y" };
		a.payload = names;
		Map<String, MemAgent.Count> counts = new HashMap<String, MemAgent.Count>();
		// This entry is gone after the call, so the map is cleared before counting.
		counts.put("stale", new MemAgent.Count());

		long size = MemAgent.deepSize(a, null, null, counts);

		assertEquals(2, counts.get(Node.class.getName()).getValue());
		// Array classes are keyed as the element name plus brackets rather than Class.getName's
		// descriptor form.
		assertEquals(1, counts.get("java.lang.String[]").getValue());
		assertEquals(2, counts.get("java.lang.String").getValue());
		assertEquals(null, counts.get("stale"));
		long strings = Arrays.stream(names).mapToLong(MemAgent::deepSize).sum();
		// The total is both nodes, the array and each string's own deep size.
		assertEquals(MemAgent.shallowSize(a) + MemAgent.shallowSize(a.next) + MemAgent.shallowSize(names) + strings, size);

		// ignored objects are neither visited nor counted
		MemAgent.deepSize(names, Arrays.<Object>asList(names[0], names[1], Integer.valueOf(1000)), null, counts);
		// With both strings skipped only the array is counted, and the earlier counts are gone
		// from the map.
		assertEquals("{java.lang.String[]=1}", counts.toString());
	}
}
