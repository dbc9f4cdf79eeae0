/*
 * Tests ConcurrentArrayList only through the List interface. The tests cover ordinary index and
 * value operations, iterators that keep the contents they saw when created, a serialization round
 * trip that must leave the list writable, and an iterator taken while a write is still running.
 * Each test builds its own list, so no state is shared between them.
 */
package com.seldania.commons.util.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConcurrentArrayListTest
{
	@Test
	void listOperations()
	{
		List<String> list = new ConcurrentArrayList<String>();
		list.add("a");
		list.addAll(Arrays.asList("b", "c"));
		list.add(0, "z");
		// After add, addAll and add(0, "z"), the list is [z, a, b, c]. Index 2 holds "b", and set
		// returns that old value.
		assertEquals("b", list.set(2, "B"));
		// Removing index 0 leaves [a, B, c]. The next line then removes "c" by value, which leaves
		// [a, B].
		assertEquals("z", list.remove(0));
		assertTrue(list.remove("c"));

		assertEquals(Arrays.asList("a", "B"), new ArrayList<String>(list));
		assertEquals(1, list.indexOf("B"));
		assertTrue(list.contains("a"));
		// subList is half-open, so the range 1 to 2 holds only index 1.
		assertEquals(Arrays.asList("B"), list.subList(1, 2));
		list.clear();
		assertTrue(list.isEmpty());
	}

	@Test
	void anIteratorKeepsItsSnapshot()
	{
		List<Integer> list = new ConcurrentArrayList<Integer>();
		list.addAll(Arrays.asList(1, 2));
		// This iterator is taken while the list is [1, 2].
		Iterator<Integer> it = list.iterator();

		list.add(3);
		// Integer.valueOf selects remove(Object). A plain remove(1) would remove by index and drop
		// the 2 instead.
		list.remove(Integer.valueOf(1));

		List<Integer> seen = new ArrayList<Integer>();
		it.forEachRemaining(seen::add);
		// The old iterator still yields [1, 2] after the add and the remove, and it does not throw
		// ConcurrentModificationException.
		assertEquals(Arrays.asList(1, 2), seen);
		assertEquals(Arrays.asList(2, 3), new ArrayList<Integer>(list));
		Iterator<Integer> current = list.iterator();
		current.next();
		// Removing through an iterator is unsupported even on a fresh iterator that has just
		// returned an element.
		assertThrows(UnsupportedOperationException.class, current::remove);
	}

	@Test
	void aDeserializedListReadsAndWrites() throws Exception
	{
		List<String> list = new ConcurrentArrayList<String>();
		list.add("a");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(list);
		}

		@SuppressWarnings("unchecked")
		List<String> read = (List<String>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// Adding after readObject shows the copy is writable, not only readable.
		read.add("b");
		assertEquals(Arrays.asList("a", "b"), new ArrayList<String>(read));
	}

	@Test
	void aReaderDuringAWriteWalksTheOldSnapshot()
	{
		List<Integer> list = new ConcurrentArrayList<Integer>();
		list.add(1);
		List<Iterator<Integer>> during = new ArrayList<Iterator<Integer>>();
		// This test relies on addAll calling toArray on its argument during the write, and the
		// override captures an iterator at that moment. If addAll stopped calling toArray, during
		// would stay empty and get(0) would throw IndexOutOfBoundsException.
		list.addAll(new ArrayList<Integer>(Arrays.asList(2))
		{
			@Override
			public Object[] toArray()
			{
				during.add(list.iterator());
				return super.toArray();
			}
		});

		List<Integer> seen = new ArrayList<Integer>();
		during.get(0).forEachRemaining(seen::add);
		// The iterator made mid-write sees only [1], the contents from before addAll finished.
		assertEquals(Arrays.asList(1), seen);
		assertEquals(Arrays.asList(1, 2), new ArrayList<Integer>(list));
	}
}
