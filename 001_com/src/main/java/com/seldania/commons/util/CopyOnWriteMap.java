/*
 * Wraps a map so that it is shared for reading until the first write. At that write the subclass's
 * newMap copies it into a new HashMap, LinkedHashMap or TreeMap, and every later call uses that
 * copy. The copied flag records the switch. Each mutating method, the entry set's mutators, its
 * iterator's remove and an iterated entry's setValue test the flag and call copy first. The key
 * and value views are unmodifiable, so writes cannot reach the shared map through them.
 */
package com.seldania.commons.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class CopyOnWriteMap<K, V> implements Map<K, V>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each factory returns an anonymous subclass whose newMap picks the type of the private copy;
	 * the passed map is shared until then.
	 */
	public static <K, V> CopyOnWriteMap<K, V> newHashMap(Map<K, V> map) {

		return new CopyOnWriteMap<K, V>(map) {

			private static final long serialVersionUID = 1L;

			@Override
			protected Map<K, V> newMap(Map<K, V> map) {

				return new HashMap<K, V>(map);
			}
		};
	}

	public static <K, V> CopyOnWriteMap<K, V> newLinkedHashMap(Map<K, V> map) {

		return new CopyOnWriteMap<K, V>(map) {

			private static final long serialVersionUID = 1L;

			@Override
			protected Map<K, V> newMap(Map<K, V> map) {

				return new LinkedHashMap<K, V>(map);
			}
		};
	}

	public static <K, V> CopyOnWriteMap<K, V> newTreeMap(Map<K, V> map) {

		return new CopyOnWriteMap<K, V>(map) {

			private static final long serialVersionUID = 1L;

			@Override
			protected Map<K, V> newMap(Map<K, V> map) {

				return new TreeMap<K, V>(map);
			}
		};
	}

	/**
	 * False while map is the map given at construction; copy sets it to true and nothing sets it
	 * back.
	 */
	private boolean copied = false;
	private Map<K, V> map;

	/**
	 * A CopyOnWriteMap argument is unwrapped to the map it holds, so wrapping a wrapper shares
	 * that map instead of reading through the outer object.
	 */
	private CopyOnWriteMap(Map<K, V> map) {

		this.map = strip(map);
	}

	@Override
	public int size() {
		return map.size();
	}

	@Override
	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	@Override
	public V get(Object key) {
		return map.get(key);
	}

	/**
	 * Copies before writing, so the first put leaves the shared map untouched and later puts skip
	 * the copy.
	 */
	@Override
	public V put(K key, V value) {
		if (!copied) {
			copy();
		}

		return map.put(key, value);
	}

	@Override
	public V remove(Object key) {
		if (!copied) {
			copy();
		}

		return map.remove(key);
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> t) {
		if (!copied) {
			copy();
		}

		map.putAll(t);
	}

	@Override
	public void clear() {
		if (!copied) {
			copy();
		}

		map.clear();
	}

	@Override
	public Set<K> keySet() {
		return Collections.unmodifiableSet(map.keySet());
	}

	@Override
	public Collection<V> values() {
		// Unmodifiable, so removals through the values cannot skip the copy step.
		return Collections.unmodifiableCollection(map.values());
	}

	/**
	 * Once copied, the private map's own entry set is returned; before that, a wrapper is returned
	 * that copies on any write.
	 */
	@Override
	public Set<Entry<K, V>> entrySet() {
		if (copied) {
			return map.entrySet();
		}

		return new CopyOnWriteEntrySet();
	}

	@Override
	public String toString() {
		return map.toString();
	}

	@SuppressWarnings("unchecked")
	private Map<K, V> strip(Map<K, V> map) {
		if (map instanceof CopyOnWriteMap) {
			CopyOnWriteMap<K, V> cowMap = (CopyOnWriteMap<K, V>) map;

			return cowMap.map;
		}

		return map;
	}

	/**
	 * Replaces the shared reference with a fresh map from newMap that holds the same entries. The
	 * flag is set afterwards, so if newMap fails the instance keeps reading the shared map.
	 */
	private void copy() {
		map = newMap(map);
		copied = true;
	}

	protected abstract Map<K, V> newMap(Map<K, V> map);

	/**
	 * Works on the entry set of whichever map this instance holds at the time, so a copy made by a
	 * write through the map is seen here too.
	 */
	@SuppressWarnings("synthetic-access")
	private class CopyOnWriteEntrySet implements Set<Entry<K, V>> {

		@Override
		public int size() {
			return map.entrySet().size();
		}

		@Override
		public boolean isEmpty() {
			return map.entrySet().isEmpty();
		}

		@Override
		public boolean contains(Object o) {
			return map.entrySet().contains(o);
		}

		@Override
		public Iterator<Entry<K, V>> iterator() {
			// Checked on each call, so an iterator made after a copy walks the private map
			// directly.
			if (copied) {
				return map.entrySet().iterator();
			}

			return new CopyOnWriteEntryIterator(map.entrySet().iterator());
		}

		@Override
		public Object[] toArray() {
			return map.entrySet().toArray();
		}

		@Override
		public <T> T[] toArray(T[] a) {
			return map.entrySet().toArray(a);
		}

		@Override
		public boolean add(Entry<K, V> o) {
			if (!copied) {
				copy();
			}

			return map.entrySet().add(o);
		}

		@Override
		public boolean remove(Object o) {
			if (!copied) {
				copy();
			}

			return map.entrySet().remove(o);
		}

		@Override
		public boolean containsAll(Collection<?> c) {
			return map.entrySet().containsAll(c);
		}

		@Override
		public boolean addAll(Collection<? extends Entry<K, V>> c) {
			if (!copied) {
				copy();
			}

			return map.entrySet().addAll(c);
		}

		@Override
		public boolean retainAll(Collection<?> c) {
			if (!copied) {
				copy();
			}

			return map.entrySet().retainAll(c);
		}

		@Override
		public boolean removeAll(Collection<?> c) {
			if (!copied) {
				copy();
			}

			return map.entrySet().removeAll(c);
		}

		@Override
		public void clear() {
			if (!copied) {
				copy();
			}

			map.entrySet().clear();
		}

		/**
		 * Walks the shared map's entries while keeping writes off it. The wrapped iterator is
		 * fixed at creation, even if a copy happens during the loop.
		 */
		private class CopyOnWriteEntryIterator implements Iterator<Entry<K, V>> {

			private Iterator<Entry<K, V>> iterator;
			/**
			 * The entry last returned by next().
			 */
			private Entry<K, V> last;

			private CopyOnWriteEntryIterator(Iterator<Entry<K, V>> iterator) {
				this.iterator = iterator;
			}

			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public Entry<K, V> next() {
				last = iterator.next();

				// The caller gets its own entry, whose setValue goes through put and so copies first
				// rather than writing to the shared map.
				return new AbstractMap.SimpleEntry<K, V>(last) {

					private static final long serialVersionUID = 1L;

					@Override
					public V setValue(V value) {
						super.setValue(value);

						// Returns what put gives back, which is the value the map held for that
						// key before this call.
						return CopyOnWriteMap.this.put(getKey(), value);
					}
				};
			}

			// The iteration goes on over the entries it started on, which the copy leaves unchanged;
			// the entry the caller is on is removed from the copy by its key.
			@Override
			public void remove() {
				if (!copied) {
					copy();
				}

				map.remove(last.getKey());
			}

		}

	}

	/**
	 * Demonstrates the copy: copy2 wraps copy and so shares orig. Removing key 2 through copy's
	 * iterator copies copy's map, so the second print shows copy without key 2, while orig and
	 * copy2 still show keys 1 to 3.
	 */
	public static void main(String[] args) {
		Map<Integer, Integer> orig = new HashMap<Integer, Integer>();

		orig.put(1, 1);
		orig.put(2, 2);
		orig.put(3, 3);

		Map<Integer, Integer> copy = CopyOnWriteMap.newHashMap(orig);
		Map<Integer, Integer> copy2 = CopyOnWriteMap.newHashMap(copy);

		System.out.println("1:" + orig);
		System.out.println("2:" + copy);
		System.out.println("3:" + copy2);

		Iterator<Entry<Integer, Integer>> it = copy.entrySet().iterator();

		while (it.hasNext()) {
			Entry<Integer, Integer> entry = it.next();

			if (entry.getKey() == 2) {
				it.remove();
			}
		}

		System.out.println("1:" + orig);
		System.out.println("2:" + copy);
		System.out.println("3:" + copy2);
	}

}
