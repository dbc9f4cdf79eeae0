/*
 * Checks that CaseInsensitiveMap writes through to the map it wraps, storing each key trimmed and
 * lowercased.
 */
package com.seldania.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CaseInsensitiveMapTest {

	@Test
	void keysAreTrimmedAndCaseFolded() {
		Map<String, Integer> delegate = new HashMap<String, Integer>();
		CaseInsensitiveMap<Integer> map = new CaseInsensitiveMap<Integer>(delegate);

		assertNull(map.put(" Foo ", 1));
		// " Foo " and "FOO" both fold to "foo", so the second put replaces the first value and
		// returns 1.
		assertEquals(Integer.valueOf(1), map.put("FOO", 2));
		assertEquals(Integer.valueOf(2), map.get("foo\t"));
		assertNull(map.get("bar"));
		// The wrapped map holds just one folded key, so its entries show how keys are stored.
		assertEquals(Collections.singletonMap("foo", 2), delegate);
	}
}
