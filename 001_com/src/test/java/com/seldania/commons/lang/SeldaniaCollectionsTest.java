/*
 * Exercises the static helpers of SeldaniaCollections: inverting and joining maps, unions,
 * intersections and missing keys, value consolidation and casting, array building, lookups and
 * removals by identity, subset enumeration, and set building. Inputs come from the map helper,
 * which keeps insertion order, so assertions on key and element order are predictable. The tests
 * share no state. Within identityLookupsAndRemovals one list is changed step by step, so each
 * later assertion depends on the removals made before it.
 */
package com.seldania.commons.lang;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldania.sanscreen.types.ObjectType;

import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class SeldaniaCollectionsTest
{
    /**
     * Builds a LinkedHashMap from alternating keys and values, so iteration follows argument
     * order: map("a", 1, "b", 2) gives {a=1, b=2}. The casts are unchecked, so a wrongly typed
     * argument only fails when the value is read. An odd argument count makes keysAndValues[i + 1]
     * throw ArrayIndexOutOfBoundsException.
     */
    private static <K, V> Map<K, V> map(Object... keysAndValues)
    {
        Map<K, V> map = new LinkedHashMap<K, V>();
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            @SuppressWarnings("unchecked")
            K key = (K)keysAndValues[i];
            @SuppressWarnings("unchecked")
            V value = (V)keysAndValues[i + 1];
            map.put(key, value);
        }
        return map;
    }

    @Test
    void invertsMaps()
    {
        // Keys a and b share the value 1, so the inverted map must gather both under the single
        // key 1.
        Map<String, Integer> input = map("a", 1, "b", 1, "c", 2);

        Map<Integer, Set<String>> inverted = SeldaniaCollections.invert(input);
        // Copying the set into a list checks order as well as content: [a, b] is the order of the
        // input map.
        assertEquals(Arrays.asList("a", "b"), new ArrayList<String>(inverted.get(1)));
        assertTrue(inverted.get(2).equals(Collections.singleton("c")));

        // With a reverse comparator the inverted keys iterate as 2 then 1.
        Map<Integer, Set<String>> sorted = SeldaniaCollections.invert(input, Comparator.<Integer>reverseOrder());
        assertEquals(Arrays.asList(2, 1), new ArrayList<Integer>(sorted.keySet()));
        // Inverting again into the same target adds to its existing sets; the set for 1 stays at
        // two, because a and b are not held twice.
        SeldaniaCollections.invert(input, sorted);
        assertEquals(2, sorted.get(1).size());

        // A set already in the target is extended rather than replaced, so z stays beside c.
        Map<Integer, Set<String>> target = new HashMap<Integer, Set<String>>();
        target.put(2, new HashSet<String>(Arrays.asList("z")));
        SeldaniaCollections.invert(input, target);
        assertEquals(new HashSet<String>(Arrays.asList("z", "c")), target.get(2));
        assertThrows(IllegalArgumentException.class, () -> SeldaniaCollections.invert(null, target));

        assertEquals(map(1, "a", 2, "b"), SeldaniaCollections.invertOneToOne(map("a", 1, "b", 2)));

        // Each list element becomes a key; y's repeated 2 still adds y only once, and a null
        // second argument is accepted.
        Map<String, List<Integer>> manyToMany = map("x", Arrays.asList(1, 2), "y", Arrays.asList(2, 2));
        Map<Integer, Set<String>> many = SeldaniaCollections.invertManyToMany(manyToMany, null);
        assertEquals(Collections.singleton("x"), many.get(1));
        assertEquals(new HashSet<String>(Arrays.asList("x", "y")), many.get(2));
    }

    @Test
    void joinsMaps()
    {
        Map<String, Integer> left = map("a", 1, "b", 9);
        Map<Integer, String> right = map(1, "x");

        // Key b's value 9 has no match in right, so b is kept with a null value rather than
        // dropped.
        assertEquals(map("a", "x", "b", null), SeldaniaCollections.simpleJoin(left, right));

        Map<String, String> byIdentity = SeldaniaCollections.join(left, right);
        // The identity map means a lookup with an equal but distinct String, new String("a"),
        // finds nothing.
        assertTrue(byIdentity instanceof IdentityHashMap);
        assertEquals("x", byIdentity.get("a"));
        assertNull(byIdentity.get(new String("a")));

        // Joining sets gives their union, while a call with no sets gives null rather than an
        // empty set.
        assertEquals(EnumSet.of(RetentionPolicy.SOURCE, RetentionPolicy.RUNTIME),
                SeldaniaCollections.join(EnumSet.of(RetentionPolicy.SOURCE), EnumSet.of(RetentionPolicy.RUNTIME)));
        assertNull(SeldaniaCollections.<RetentionPolicy>join());
    }

    @Test
    void unionsIntersectionsAndMissingKeys()
    {
        List<List<Integer>> lists = Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(2, 3), Arrays.asList(3, 4));

        // unionList concatenates and keeps duplicates (3 + 2 + 2 = 7 elements); unionSet of the
        // same lists has four.
        assertEquals(Arrays.asList(1, 2, 3, 2, 3, 3, 4), SeldaniaCollections.unionList(lists));
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4)), SeldaniaCollections.unionSet(lists));
        assertEquals(new HashSet<Integer>(Arrays.asList(2, 3)), SeldaniaCollections.intersection(lists.get(0), lists.get(1)));
        assertEquals(Collections.singleton(3), SeldaniaCollections.intersection(lists));
        assertEquals(Collections.emptySet(), SeldaniaCollections.intersection(lists.get(0), Collections.<Integer>emptyList()));

        // missingKeys keeps every occurrence absent from the map, so the two a's both appear and b
        // is left out.
        assertEquals(Arrays.asList("a", "a"), SeldaniaCollections.missingKeys(Arrays.asList("a", "b", "a"), map("b", 1)));
    }

    @Test
    void consolidatesCastsAndBuildsArrays()
    {
        // The two values are equal but distinct instances; after consolidation both keys point to
        // one instance.
        Map<String, String> values = map("a", new String("v"), "b", new String("v"));
        SeldaniaCollections.consolidateMapValues(values);
        assertSame(values.get("a"), values.get("b"));

        List<Object> numbers = new ArrayList<Object>(Arrays.asList(1, 2L));
        Collection<Number> cast = SeldaniaCollections.castAll(numbers, Number.class);
        // castAll hands back the very collection it was given, not a copy.
        assertSame(numbers, cast);
        numbers.add("three");
        // Once a String is in the list the cast fails, so castAll checks every element instead of
        // only relabelling the type.
        assertThrows(ClassCastException.class, () -> SeldaniaCollections.castAll(numbers, Number.class));

        // The runtime class of the new array is String[], not Object[].
        assertEquals(String[].class, SeldaniaCollections.newArray(String.class, 2).getClass());
        assertArrayEquals(new String[] { "a", "b" }, SeldaniaCollections.toArray(Arrays.asList("a", "b"), String.class));
    }

    @Test
    void identityLookupsAndRemovals()
    {
        String first = new String("s");
        String second = new String("s");
        // first and second are equal but distinct, and the list holds first twice around second.
        List<String> list = new ArrayList<String>(Arrays.asList(first, second, first));

        // An equals-based search would answer 0; by identity second is found at index 1.
        assertEquals(1, SeldaniaCollections.indexOfByIdentity(list, second));
        assertFalse(SeldaniaCollections.containsByIdentity(list, new String("s")));
        // Only the first occurrence of first goes, leaving [second, first].
        assertTrue(SeldaniaCollections.removeByIdentity(list, first));
        assertEquals(2, list.size());
        assertSame(second, list.get(0));
        // Removing the remaining first leaves second alone in the list.
        assertTrue(SeldaniaCollections.removeAllByIdentity(list, Collections.singletonList(first)));
        assertEquals(1, list.size());
        assertSame(second, list.get(0));

        List<String> target = new ArrayList<String>(Arrays.asList("b"));
        // Only elements not already in the target are appended, each once: b is present, a is
        // added once, giving [b, a].
        SeldaniaCollections.copyUnique(Arrays.asList("a", "a", "b"), target);
        assertEquals(Arrays.asList("b", "a"), target);
    }

    @Test
    void subsetPermutations()
    {
        List<Set<RetentionPolicy>> subsets = new ArrayList<Set<RetentionPolicy>>(
                SeldaniaCollections.subSetPermutationsEnum(RetentionPolicy.class));
        // RetentionPolicy has three constants, so there are 2^3 = 8 subsets.
        assertEquals(8, subsets.size());
        assertEquals(EnumSet.noneOf(RetentionPolicy.class), subsets.get(0));
        // Consistent with bit i selecting the constant of ordinal i: index 5 is binary 101,
        // picking SOURCE (ordinal 0) and RUNTIME (ordinal 2).
        assertEquals(EnumSet.of(RetentionPolicy.SOURCE, RetentionPolicy.RUNTIME), subsets.get(5));
        assertThrows(IllegalArgumentException.class, () -> SeldaniaCollections.subSetPermutationsEnum(ObjectType.class));

        // Two elements give four subsets: empty, each single element, and both.
        Set<Set<String>> sets = SeldaniaCollections.subSetPerumutations(new HashSet<String>(Arrays.asList("a", "b")));
        assertEquals(new HashSet<Set<String>>(Arrays.asList(Collections.<String>emptySet(), Collections.singleton("a"),
                Collections.singleton("b"), new HashSet<String>(Arrays.asList("a", "b")))), sets);
        Set<Integer> seventeen = IntStream.range(0, 17).boxed().collect(Collectors.toSet());
        // A 17-element set, which would have 131072 subsets, is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> SeldaniaCollections.subSetPerumutations(seventeen));
    }

    @Test
    void setsAndCollect()
    {
        // Duplicate arguments collapse, so three arguments give two elements.
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), SeldaniaCollections.asSet("a", "b", "a"));
        assertEquals(Collections.singleton("a"), SeldaniaCollections.asNullFreeSet("a", null));
        // A null array gives an empty set, not null.
        assertTrue(SeldaniaCollections.asNullFreeSet((Object[])null).isEmpty());

        // Elements mapped to null are left out, so the empty string leaves no entry and the
        // lengths 1 and 2 remain in input order.
        Collection<Integer> lengths = SeldaniaCollections.collect(Arrays.asList("a", "", "bb"),
                s -> s.isEmpty() ? null : s.length());
        assertEquals(Arrays.asList(1, 2), lengths);
    }
}
