package com.seldania.commons.lang;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Static helpers only. The constructor is protected, so the class can still be subclassed.
 */
public class SeldaniaCollections
{
    protected SeldaniaCollections()
    {
        // Hide constructor
    }

    /**
     * Groups keys by their value, so {a=1, b=1, c=2} becomes {1=[a, b], 2=[c]}. Values are merged
     * by equals() in a HashMap.
     */
    public static <K, V> Map<V, Set<K>> invert(Map<K, V> inputMap)
    {
        Map<V, Set<K>> outputMap = new HashMap<V, Set<K>>();
        invert(inputMap, outputMap);
        return outputMap;
    }

    /**
     * Same grouping, but the output is a TreeMap ordered by comparator. A null comparator means
     * natural ordering, so the values must then be Comparable.
     */
    public static <K, V> Map<V, Set<K>> invert(Map<K, V> inputMap, Comparator<V> comparator)
    {
        Map<V, Set<K>> outputMap = new TreeMap<V, Set<K>>(comparator);
        invert(inputMap, outputMap);
        return outputMap;
    }

    /**
     * Adds into outputMap rather than replacing it. A value already present there gets the new
     * keys appended to its existing set.
     */
    public static <K, V> void invert(Map<K, V> inputMap, Map<V, Set<K>> outputMap)
    {
        if (inputMap == null)
        {
            throw new IllegalArgumentException("inputMap");
        }
        if (outputMap == null)
        {
            throw new IllegalArgumentException("outputMap");
        }

        // Loop over each entry in the input map
        //
        for (Map.Entry<K, V> entry : inputMap.entrySet())
        {
            K key = entry.getKey();
            V value = entry.getValue();
            // See if an entry already exists in the output map for this value
            //
            Set<K> set = outputMap.get(value);
            if (set == null)
            {
                // Start a new set with this key in it; the set keeps the keys in the order they
                // are added, each once
                //
                set = new LinkedHashSet<K>();
                outputMap.put(value, set);
            }
            set.add(key);
        }
    }

    /*
     * Performs an inverse of a one-to-one complete mapping (SOURCE -> TARGET)
     */
    public static <K, V> Map<V, K> invertOneToOne(Map<K, V> inputMap)
    {
        // Make a map of output -> input
        //
        Map<V, K> outputMap = new HashMap<V, K>(inputMap.size());

        // put() overwrites, so if two keys share a value, the one iterated last wins and the other
        // key is lost.
        for (Map.Entry<K, V> entry : inputMap.entrySet())
        {
            outputMap.put(entry.getValue(), entry.getKey());
        }

        return outputMap;
    }

    /*
     * Performs an inverse of a many-to-many mapping 
     */
    public static <K, V> Map<V, Set<K>> invertManyToMany(Map<K, ? extends Collection<V>> inputMap, Comparator<V> comparator)
    {
        // Values are ordered by comparator, and keys go into TreeSets below, so keys must be
        // mutually Comparable. Example: {x=[1, 2], y=[2]} gives {1=[x], 2=[x, y]}.
        Map<V, Set<K>> outputMap = new TreeMap<V, Set<K>>(comparator);

        // Loop over the entries
        //
        for (Map.Entry<K, ? extends Collection<V>> entry : inputMap.entrySet())
        {
            K key = entry.getKey();
            Collection<V> values = entry.getValue();

            // Loop over values
            //
            for (V value : values)
            {
                // A value repeated inside one collection only re-adds the same key, which the set
                // ignores.
                if (outputMap.containsKey(value))
                {
                    // If it's there already, add to existing map entry
                    //
                    outputMap.get(value).add(key);
                }
                else
                {
                    // otherwise create a new map entry
                    //
                    Set<K> newValue = new TreeSet<K>();
                    newValue.add(key);
                    outputMap.put(value, newValue);
                }
            }
        }

        return outputMap;
    }

    /*
     * Joins two maps of types <T0, T1> and <T1, T2> to return a map of
     * <T0, T2> BASED ON EXACT TYPE MATCHES
     */
    public static <K1, K2, V1 extends K2, V2> Map<K1, V2> simpleJoin(Map<K1, V1> leftMap, Map<K2, V2> rightMap)
    {
        // The joined map's keys compare by equals() here. The capacity assumes one entry per left
        // key.
        Map<K1, V2> joinedMap = new HashMap<K1, V2>(leftMap.size());
        join(leftMap, rightMap, joinedMap);
        return joinedMap;
    }

    /*
     * Joins two maps of types <T0, T1> and <T1, T2> to return a map of
     * <T0, T2> BASED ON INSTANCE MATCHES (==)
     * An IdentityHashMap is used for the joined map, so its keys are compared by instance
     */
    public static <K1, K2, V1 extends K2, V2> Map<K1, V2> join(Map<K1, V1> leftMap, Map<K2, V2> rightMap)
    {
        // Only the joined map's keys compare by ==. The lookup into rightMap still follows
        // rightMap's own rules.
        Map<K1, V2> joinedMap = new IdentityHashMap<K1, V2>();
        join(leftMap, rightMap, joinedMap);
        return joinedMap;
    }

    /*
     * Joins two maps of types <T0, T1> and <T1, T2> into the given map of
     * <T0, T2>
     */
    public static <K1, K2, V1 extends K2, V2> void join(Map<K1, V1> leftMap, Map<K2, V2> rightMap, Map<K1, V2> joinedMap)
    {
        // Loop over the left map entries
        //
        for (Map.Entry<K1, V1> leftMapEntry : leftMap.entrySet())
        {
            // Every left key gets an entry even without a right match: left {a=1, b=9} and right
            // {1=x} give {a=x, b=null}.
            K1 leftMapEntryKey = leftMapEntry.getKey();
            V1 leftMapEntryValue = leftMapEntry.getValue();

            // Get the corresponding value from the right map
            //
            V2 rightMapEntryValue = rightMap.get(leftMapEntryValue);

            // Map the left key to the right value
            //
            joinedMap.put(leftMapEntryKey, rightMapEntryValue);
        }
    }

    /*
     * Create a union containing all items from each of the given collections
     */
    public static <E, C extends Collection<E>> void union(Collection<C> collections, Collection<E> target)
    {
        // Whether duplicates survive depends on target: a List keeps them, a Set drops them.
        for (C collection : collections)
        {
            target.addAll(collection);
        }
    }

    /*
     * Create a union list containing all items from each of the given collections
     */
    public static <E, C extends Collection<E>> List<E> unionList(Collection<C> collections)
    {
        // The capacity counts collections, not elements. It is only a starting size, and the list
        // grows as needed.
        List<E> results = new ArrayList<E>(collections.size());
        union(collections, results);
        return results;
    }

    /*
     * Create a union set containing all items from each of the given collections
     */
    public static <E, C extends Collection<E>> Set<E> unionSet(Collection<C> collections)
    {
        // Elements equal by equals() across collections appear once.
        Set<E> results = new HashSet<E>(collections.size());
        union(collections, results);
        return results;
    }

    /*
     * Return the items which are in all lists as a Set
     */
    public static <E, C extends Collection<E>> Set<E> intersection(C left, C right)
    {
        // The returned empty set is immutable, so callers must not add to it.
        if (left == null || right == null || left.isEmpty() || right.isEmpty())
        {
            return Collections.emptySet();
        }
        // To minimize the number of iterations we will always do the loop looking
        // through the smaller set
        if (right.size() < left.size())
        {
            // The loop runs over the smaller collection and probes the larger with contains(). The
            // kept instances come from the smaller one.
            C tmp = left;
            left = right;
            right = tmp;
        }
        // Preallocate for the largest possible number of results
        Set<E> results = new HashSet<E>(left.size());
        for (E element : left)
        {
            if (right.contains(element))
            {
                results.add(element);
            }
        }
        return results;
    }

    /*
     * Return the items which are in all collections as a Set
     */
    public static <E, C extends Collection<E>> Set<E> intersection(Collection<C> collections)
    {
        if (collections == null || collections.size() == 0)
        {
            return Collections.emptySet();
        }

        Set<E> results = null;
        for (C collection : collections)
        {
            if (results == null)
            {
                // The first collection is copied, so none of the caller's collections is modified.
                results = new HashSet<E>(collection);
            }
            else
            {
                results = intersection(results, collection);
            }

            // The result can only shrink, so once it is empty no later collection can change it.
            // It may then be the immutable empty set.
            if (results.isEmpty())
            {
                break;
            }
        }

        return results;
    }

    /*
     * Goes through searchKeys and returns the key in the list which were not 
     * found in the given map
     */
    public static <K, V> List<K> missingKeys(Collection<K> searchKeys, Map<K, V> map)
    {
        // Working on a LinkedList copy leaves searchKeys untouched and makes iterator removal
        // cheap. Order and duplicates are kept, so keys [a, b, a] with map {b=...} give [a, a].
        List<K> missingKeys = new LinkedList<K>(searchKeys);
        for (Iterator<K> keyIterator = missingKeys.iterator(); keyIterator.hasNext();)
        {
            K key = keyIterator.next();
            if (map.containsKey(key))
            {
                keyIterator.remove();
            }
        }

        return missingKeys;
    }

    /*
     * Looks through the values of a map for duplicates. Where duplicates are found,
     * the map entries are changed to point to a common instance. This is a simple
     * method of memory consolidation, especially on strings.
     */
    public static <K, V> void consolidateMapValues(Map<K, V> map)
    {
        List<V> uniqueValues = new ArrayList<V>();
        // Iterate over all of the map entries
        //
        for (Map.Entry<K, V> entry : map.entrySet())
        {
            V value = entry.getValue();
            // Look to see if the object already exists in the unique values
            //
            int index = uniqueValues.indexOf(value);
            // indexOf() matches by equals() and scans the list, so equal but separate values end
            // up sharing the first instance seen. The map must support Entry.setValue().
            if (index == -1)
            {
                // This is the first time we've seen this value, so it is unique
                //
                uniqueValues.add(value);
            }
            else
            {
                // We found a duplicate, so modify the entry in the map to use
                // the instance from the master list
                //
                entry.setValue(uniqueValues.get(index));
            }
        }
    }

    /**
     * Joins the given enum sets together into a single enum set.
     * @param sets the sets of enums to join. Do not pass null values.
     * @return the joined set or null if there weren't any sets to join.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> EnumSet<E> join(EnumSet<E>... sets)
    {
        // With no sets there is nothing to copy an element type from, so null is returned instead
        // of an empty set.
        if (sets.length == 0)
        {
            return null;
        }
        // Copying first keeps sets[0] itself from being changed by the addAll calls below.
        EnumSet<E> set = EnumSet.copyOf(sets[0]);

        for (int i = 1; i < sets.length; i++)
        {
            set.addAll(sets[i]);
        }

        return set;
    }

    /**
     * This method should be used with CAUTION.
     * It should only be used for converting collections so they may be used
     * like a strongly-typed collection without over-hauling the original or with legacy
     * interfaces.
     * @param inputs
     * @param outputType
     * @return a Collection which can be used as a strongly-typed collection to implement
     * @throws ClassCastException if any of the elements are not type Output
     */
    @SuppressWarnings("unchecked")
    public static <Input, Output> Collection<Output> castAll(Collection<Input> inputs, Class<Output> outputType)
            throws ClassCastException
    {
        // First check validity of the arguments
        //
        if (inputs == null)
        {
            throw new IllegalArgumentException("inputs");
        }
        if (outputType == null)
        {
            throw new IllegalArgumentException("outputType");
        }
        // Now go through and make sure that all the input elements are of the right type
        //
        for (Input input : inputs)
        {
            // Class.cast throws ClassCastException on the first mismatch; null elements pass.
            outputType.cast(input);
        }
        // The same instance is returned, not a copy. Later changes to inputs show through the
        // result unchecked.
        return (Collection<Output>)inputs;
    }

    /*
     * Provides a clean way to create a typed array
     */
    public static <T> T[] newArray(Class<T> clazz, int length)
    {
        // First verify the arguments
        //
        if (clazz == null)
        {
            throw new IllegalArgumentException("clazz");
        }
        @SuppressWarnings("unchecked")
        T[] newArray = (T[])Array.newInstance(clazz, length);
        return newArray;
    }

    /*
     * Builds a typed array instance from the given collection object.
     * Use in conjunction with Class literals, e.g. 'toArray(List<MyObj> objs, MyObj.class)'
     */
    public static <T> T[] toArray(Collection<? extends T> collection, Class<T> clazz)
    {
        int size = collection.size();
        T[] array = SeldaniaCollections.newArray(clazz, size);
        // toArray fills the given array when the collection fits and otherwise returns a new one.
        return collection.toArray(array);
    }

    // Set backed by an ArrayList; equality and hashing follow ArrayList
    static class ArrayListSet<T> extends ArrayList<T> implements Set<T>
    {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Provides a type-safe singleton collection.
     * @param type
     * @param o
     * @return a collection containing the definitively typed parameters.
     */
    public static <T> Collection<T> typedSingleton(Class<T> type, T o)
    {
        // type only fixes T at compile time and is never read. The collection is immutable.
        return Collections.singleton(o);
    }

    /**
     * Provides a type-safe singleton list.
     * @param type
     * @param o
     * @return a list containing the definitively typed parameters.
     */
    public static <T> List<T> typedSingletonList(Class<T> type, T o)
    {
        return Collections.singletonList(o);
    }

    /**
     * Provides a type-safe singleton map.
     * @param keyType
     * @param valueType
     * @param key
     * @param value
     * @return a map containing the definitively typed parameters.
     */
    public static <K, V> Map<K, V> typedSingletonMap(Class<K> keyType, Class<V> valueType, K key, V value)
    {
        return Collections.singletonMap(key, value);
    }

    public static <T> Set<T> asSet(T... a)
    {
        // Duplicates collapse. A null array throws NullPointerException on a.length.
        Set<T> set = new HashSet<T>(a.length);
        Collections.addAll(set, a);
        return set;
    }

    /**
     * Returns a set formed from the non-null elements of <tt>t</tt> (if any).
     * @param <T> the class of the objects in the array
     * @param t  the array whose elements are copied into the set
     * @return a new set of the non-null elements, empty if the array is null
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> Set<T> asNullFreeSet(T... t)
    {
        Set<T> result = new HashSet<T>();
        // A null array yields an empty, modifiable set rather than an exception.
        if (t == null)
        {
            return result;
        }

        Collections.addAll(result, t);
        result.remove(null);// drop null if the array contained one

        return result;
    }

    /**
     * Returns the index of the specified element in the list, or -1 if the list
     * does not contain this element.
     * <p>
     * Matching elements are computed using an '==' comparison, meaning element
     * equivalence is based on reference equality instead of by equals() calls.
     * </p>
     * 
     * @param list the list to search for the givenElement in
     * @param element element to search for
     * @return the index of the matching element in the list, or -1 if the element is not in the list
     */
    public static <E> int indexOfByIdentity(List<E> list, E element)
    {
        int index = 0;
        // Walks with an iterator, so a LinkedList is not searched with repeated get(i). A null
        // element matches the first null.
        Iterator<E> itr = list.iterator();
        while (itr.hasNext())
        {
            E other = itr.next();
            if (other == element)
            {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Returns true if the specified collection contains the given element as a member.
     * <p>
     * Matching elements are computed using an '==' comparison, meaning element
     * equivalence is based on reference equality instead of by equals() calls.
     * </p>
     * @param collection the collection to search through
     * @param element element to search for
     * @return true if the element is a member of the collection, false otherwise.
     */
    public static <E> boolean containsByIdentity(Collection<E> collection, E element)
    {
        for (E other : collection)
        {
            if (other == element)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes a single instance of the matching element from the collection.
     * <p>
     * Matching elements are computed using an '==' comparison, meaning element
     * equivalence is based on reference equality instead of by equals() calls.
     * </p>
     * @param collection the collection to search through.
     * @param element element to search for
     * @return true if the element was found and removed, false otherwise.
     */
    public static <E> boolean removeByIdentity(Collection<E> collection, E element)
    {
        boolean found = false;
        Iterator<E> itr = collection.iterator();
        while (itr.hasNext())
        {
            E other = itr.next();
            if (other == element)
            {
                found = true;
                // Stopping after the first match removes only one instance. The iterator must
                // support remove().
                itr.remove();
                break;
            }
        }
        return found;
    }

    /**
     * Removes all elements from the target collection that are also in the toRemove collection.
     * <p>
     * Matching elements are computed using an '==' comparison, meaning element
     * equivalence is based on reference equality instead of by equals() calls.
     * </p>
     * @param target the collection to remove elements from.
     * @param toRemove the elements that should be removed from target
     * @return true if any element was found and removed, false otherwise.
     */
    public static <E> boolean removeAllByIdentity(Collection<E> target, Collection<E> toRemove)
    {
        boolean found = false;
        Iterator<E> targetItr = target.iterator();
        while (targetItr.hasNext())
        {
            E other = targetItr.next();
            // containsByIdentity scans toRemove each time, so cost is target size times toRemove
            // size. Every matching occurrence in target is removed.
            if (containsByIdentity(toRemove, other))
            {
                found = true;
                targetItr.remove();
            }
        }
        return found;
    }

    /**
     * Adds all of the elements in the source that the target does not contain yet
     * to the target collection.
     * <p>
     * Matching elements are computed using the target's contains(), i.e. equals().
     * </p>
     * @param source the original collection of elements
     * @param target the collection the elements are added to
     */
    public static <E> void copyUnique(Collection<E> source, Collection<E> target)
    {
        for (E other : source)
        {
            // target grows as elements are added, so a value repeated in source is added once:
            // source [a, a] into an empty list gives [a].
            if (!target.contains(other))
            {
                target.add(other);
            }
        }
    }

    /**
     * Creates a new set containing all possible permutations of subsets of an enum
     * type. Note that since this uses the bitmapped value of the universe, the enum size
     * cannot exceed 16. Also note that the bitmapped numeric value is used, don't rearrange the
     * enum order. The subset at position i contains just those enums whose ordinal bit
     * is set in the binary representation of i.
     * @param <E>
     * @param elementType
     * @return a set of all permutations of subsets of the enum type.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> Set<Set<E>> subSetPermutationsEnum(Class<E> elementType)
    {
        E[] universe = elementType.getEnumConstants();

        int universeLength = universe.length;
        // At most 16 constants keeps the result at 2^16 = 65536 subsets or fewer.
        if (universeLength > 16)
        {
            throw new IllegalArgumentException("Enum universe too large, enum type must have 16 elements or less");
        }
        // Math.pow is exact for powers of two, so 3 constants give 8 subsets.
        int permutationCount = (int)Math.pow(2.0, universeLength);
        // A LinkedHashSet returns the same order, we need to preserve the order.
        //
        Set<Set<E>> results = new LinkedHashSet<Set<E>>(permutationCount);

        for (int i = 0; i < permutationCount; i++)
        {
            EnumSet<E> set = EnumSet.noneOf(elementType);
            for (int j = 0; j < universeLength; j++)
            {
                // Bit j of i selects the constant with ordinal j, so i = 5 (binary 101) selects
                // ordinals 0 and 2.
                if ((i & (1l << j)) != 0)
                {
                    set.add(universe[j]); // If the bit is set, then add that enum
                }
            }
            // Every i yields a different subset, so the result holds exactly 2^n sets, from the
            // empty set to the full one.
            results.add(set);
        }

        return results;
    }

    /**
     * Returns all permutations of the elements in the set. 
     * For example, given the universe (A, B) you should get 0,1,10,11
     * @param <E>
     * @param universe - should not contain more than 16 elements.
     * @return a set of Sets where set at Offset 3 (binary(11) contains
     * members 0 and 1 from the universe set.
     */
    @SuppressWarnings("unchecked")
    public static <E> Set<Set<E>> subSetPerumutations(Set<E> universe)
    {
        // Bit j refers to the j-th element in the set's iteration order, which a HashSet does not
        // keep stable across different sets.
        E[] universeArray = (E[])universe.toArray();

        int universeLength = universeArray.length;
        if (universeLength > 16)
        {
            throw new IllegalArgumentException("Universe too large, set must have 16 elements or less");
        }
        int permutationCount = (int)Math.pow(2.0, universeLength);
        // A LinkedHashSet returns the same order, we need to preserve the order.
        //
        Set<Set<E>> results = new LinkedHashSet<Set<E>>(permutationCount);

        for (int i = 0; i < permutationCount; i++)
        {
            // The subsets sit in a hash-based set, so mutating one after return breaks lookups in
            // the result.
            Set<E> set = new LinkedHashSet<E>();
            for (int j = 0; j < universeLength; j++)
            {
                if ((i & (1l << j)) != 0)
                {
                    set.add(universeArray[j]); // If the bit is set, then add that element
                }
            }
            results.add(set);
        }

        return results;
    }

    /**
     * Checks if the collection is null or empty.
     * @param collection
     * @return true if the collection is null or empty, false otherwise.
     */
    public static boolean isNullOrEmpty(Collection<?> collection)
    {
        return (collection == null || collection.isEmpty());
    }

    /**
     * Checks if the collection is not empty and not null.
     * @param collection
     * @return true if the collection is not null and has at least 1 item, otherwise false. 
     */
    public static boolean isNotEmptyOrNull(Collection<?> collection)
    {
        return !isNullOrEmpty(collection);
    }

    /**
     * Collects items from a collection of objects, filtering null items. 
     * @param objects
     * @param itemCollector
     * @return the non-null items collected from the objects
     */
    public static <I, O> Collection<I> collect(Collection<O> objects, Collector<I, O> itemCollector)
    {
        // Nulls are dropped, so the result can be shorter than objects.
        List<I> items = new LinkedList<I>();
        for (O object : objects)
        {
            I item = itemCollector.collect(object);
            if (item != null)
            {
                items.add(item);
            }
        }
        return items;
    }
}
