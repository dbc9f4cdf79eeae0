/*
 * Tests the AbstractType registry. Subclasses create their constants by passing their own class, a
 * type id and a name, and static lookups by id or name for a given class then find those
 * constants. The tests also check ordering by id, that equality depends on the class as well as
 * the id, and that deserializing a constant gives back the registered instance.
 */
package com.seldania.commons.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

@SuppressWarnings("deprecation")
class AbstractTypeTest {

	/**
	 * A caller's type, as a subclass registers its constants.
	 */
	public static class Color extends AbstractType {
		private static final long serialVersionUID = 1L;

		/**
		 * Constants are registered when Color is initialized, which happens on first use of a
		 * field such as Color.RED.
		 */
		public static final Color RED = new Color(1, "Red");
		public static final Color GREEN = new Color(2, "Green");

		/**
		 * The constructor is private, so only the declared constants exist; Color.class tells the
		 * registry which class each constant belongs to.
		 */
		private Color(int typeId, String name) {
			super(Color.class, typeId, name);
		}
	}

	public static class Shape extends AbstractType {
		private static final long serialVersionUID = 1L;

		/**
		 * ROUND reuses id 1, so lookups and equality must be scoped by class.
		 */
		public static final Shape ROUND = new Shape(1, "Round");

		private Shape(int typeId, String name) {
			super(Shape.class, typeId, name);
		}
	}

	@Test
	void looksUpRegisteredConstants() {
		// Color.GREEN is evaluated first as an argument, which initializes Color and registers
		// both constants before getById runs; a class literal alone does not initialize a class.
		assertSame(Color.GREEN, AbstractType.getById(Color.class, 2));
		assertSame(Color.RED, AbstractType.getByName(Color.class, "Red"));
		// the table also holds each name in lowercase, but no other case
		assertNull(AbstractType.getByName(Color.class, "RED"));
		assertSame(Color.RED, AbstractType.getByNameIgnoreCase(Color.class, "rED"));
		// An id that no constant registered gives null rather than an exception.
		assertNull(AbstractType.getById(Color.class, 3));
		assertEquals(new HashSet<Color>(Arrays.asList(Color.RED, Color.GREEN)), new HashSet<Color>(AbstractType.getAll(Color.class)));
	}

	@Test
	void comparesByIdAndClass() {
		// Ordering follows the type ids, 1 before 2.
		assertTrue(Color.RED.compareTo(Color.GREEN) < 0);
		// Any constant compares above null.
		assertEquals(1, Color.RED.compareTo(null));
		// Same id 1, different classes: not equal, and the hash codes differ too.
		assertNotEquals(Color.RED, Shape.ROUND);
		assertNotEquals(Color.RED.hashCode(), Shape.ROUND.hashCode());
		assertFalse(Color.RED.equals("Red"));
		// equalsName ignores case and is false for null.
		assertTrue(Color.GREEN.equalsName("GREEN"));
		assertFalse(Color.GREEN.equalsName(null));
		assertEquals("Green", Color.GREEN.toString());
	}

	@Test
	void serializationResolvesToTheSameConstant() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(Color.GREEN);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			// Deserialization gives back the registered instance itself, so comparisons with ==
			// still hold after a round trip.
			assertSame(Color.GREEN, in.readObject());
		}
	}
}
