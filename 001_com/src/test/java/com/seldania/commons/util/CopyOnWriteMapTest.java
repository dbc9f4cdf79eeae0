/*
 * Tests CopyOnWriteMap, which wraps a map and reads through to it until the first write, then
 * works on its own copy of the requested kind (tree, linked hash or hash map). The tests check
 * that writes through the map, its views, iterators and entries copy before changing anything, so
 * the wrapped map is never altered, and they capture and compare the output of main.
 */
package com.seldania.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CopyOnWriteMapTest {

	/**
	 * Each call builds a fresh HashMap holding c and a, so tests can compare the wrapped map with
	 * an untouched equal one.
	 */
	private static Map<String, Integer> original() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("c", 3);
		map.put("a", 1);
		return map;
	}

	@Test
	void sharesTheWrappedMapUntilTheFirstWrite() {
		Map<String, Integer> orig = original();
		Map<String, Integer> copy = CopyOnWriteMap.newTreeMap(orig);
		Map<String, Integer> copy2 = CopyOnWriteMap.newLinkedHashMap(copy);

		orig.put("b", 2);
		// Before any write the wrapper reads straight through, so b added to orig shows up.
		assertEquals(Integer.valueOf(2), copy.get("b"));

		// The first write copies orig {a, b, c} into a tree map and adds d there; orig keeps three
		// entries.
		copy.put("d", 4);
		copy2.remove("a");

		assertEquals(3, orig.size());
		assertEquals(Arrays.asList("a", "b", "c", "d"), new ArrayList<String>(copy.keySet()));
		// copy2 wrapped orig directly, not copy's copy
		assertEquals(new HashSet<String>(Arrays.asList("b", "c")), copy2.keySet());
		orig.put("e", 5);
		// After copying, later changes to orig are no longer seen: copy stays at four entries.
		assertEquals(4, copy.size());
		// The key set supports reading only; removal through it is refused.
		assertThrows(UnsupportedOperationException.class, () -> copy.keySet().remove("a"));
	}

	@Test
	void removalThroughTheEntryIteratorCopies() {
		Map<String, Integer> orig = original();
		Map<String, Integer> copy = CopyOnWriteMap.newHashMap(orig);

		for (Iterator<Map.Entry<String, Integer>> it = copy.entrySet().iterator(); it.hasNext();) {
			if (it.next().getKey().equals("c")) {
				// Removing through the iterator copies first, so only the copy loses c.
				it.remove();
			}
		}
		// Clearing the entry set empties the copy, not orig.
		copy.entrySet().clear();

		assertEquals(original(), orig);
		assertTrue(copy.isEmpty());
	}

	@Test
	void iteratorRemovalDropsTheEntryItIsOnWhenTheCopyIteratesInAnotherOrder() {
		Map<Integer, Integer> orig = new HashMap<Integer, Integer>();
		orig.put(17, 17);
		orig.put(2, 2);
		// The copy will be a tree map, which would list 2 before 17.
		Map<Integer, Integer> copy = CopyOnWriteMap.newTreeMap(orig);

		Iterator<Map.Entry<Integer, Integer>> it = copy.entrySet().iterator();
		// The iterator walks orig's HashMap, where with 16 buckets 17 lands in bucket 1 and 2 in
		// bucket 2, so 17 comes first.
		assertEquals(Integer.valueOf(17), it.next().getKey());
		// Removal drops 17 from the new tree copy, and iteration then carries on over orig.
		it.remove();

		assertEquals(Collections.singletonMap(2, 2), copy);
		assertEquals(Integer.valueOf(2), it.next().getKey());
		assertEquals(2, orig.size());
	}

	@Test
	void entriesAndValuesTakenBeforeTheCopyLeaveTheOriginalAlone() {
		Map<String, Integer> orig = original();
		Map<String, Integer> copy = CopyOnWriteMap.newHashMap(orig);
		// The entry view is obtained before any write has made the copy.
		Set<Map.Entry<String, Integer>> entries = copy.entrySet();

		copy.put("d", 4);
		// The view taken earlier still works on the copy: removing a=1 succeeds and leaves the
		// copy with c and d.
		assertTrue(entries.remove(Map.entry("a", 1)));
		assertEquals(Map.of("c", 3, "d", 4), copy);
		assertEquals(2, entries.size());

		Map<String, Integer> copy2 = CopyOnWriteMap.newHashMap(orig);
		Map.Entry<String, Integer> entry = copy2.entrySet().iterator().next();
		// setValue on an entry copies first, returns orig's old value and puts 9 into the copy.
		assertEquals(orig.get(entry.getKey()), entry.setValue(9));
		assertEquals(Integer.valueOf(9), copy2.get(entry.getKey()));
		// The values view refuses clear.
		assertThrows(UnsupportedOperationException.class, () -> copy2.values().clear());
		assertEquals(original(), orig);
	}

	@Test
	void mainLeavesTheOriginalUntouched() {
		// System.out is swapped for a buffer to capture main's output and restored in finally,
		// even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			CopyOnWriteMap.main(new String[0]);
		} finally {
			System.setOut(out);
		}

		// Six lines are expected; only the fifth lacks 2=2, so one map lost key 2 while the others
		// still show all three entries.
		assertEquals(Arrays.asList("1:{1=1, 2=2, 3=3}", "2:{1=1, 2=2, 3=3}", "3:{1=1, 2=2, 3=3}",
				"1:{1=1, 2=2, 3=3}", "2:{1=1, 3=3}", "3:{1=1, 2=2, 3=3}"),
				Arrays.asList(printed.toString().split("\\R")));
	}
}
