package com.seldania.commons.agent;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.NumberFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Measures object sizes through the Instrumentation handed to premain; every size query fails
 * until the JVM has called premain.
 */
public class MemAgent {

	public static class Count implements Comparable<Count> {
		int value = 0;

		Count() {
		}

		void increment() {
			value++;
		}

		public int getValue() {
			return value;
		}

		@Override
		public String toString() {
			return Integer.toString(getValue());
		}

		@Override
		public int compareTo(Count that) {
			return Integer.compare(this.value, that.value);
		}
	}

	private static Instrumentation instrumentation = null;

	/**
	 * Called by the JVM before main when this class is loaded as a -javaagent; the instance is
	 * kept for all later size queries.
	 */
	public static void premain(String options, Instrumentation inst) {
		instrumentation = inst;
	}

	private static final Field[] NO_FIELD = new Field[0];

	public static boolean isInitialized() {
		return instrumentation != null;
	}

	/**
	 * Returns the memory size occupied by the given object, excluding the size
	 * of any objects to which this object has a reference.
	 * 
	 * @param object
	 *            the object to measure
	 * @return the size of the argument object
	 */
	public static long shallowSize(Object object) {
		if (instrumentation == null) {
			throw new IllegalStateException("Agent not initialized");
		}
		// A null reference occupies no object of its own, so it counts as zero.
		return object != null ? instrumentation.getObjectSize(object) : 0L;
	}

	/**
	 * Returns theaproximated memory size occupied by the given object,
	 * including the size of all objects to which this object has a reference.
	 * 
	 * @param rootObject
	 *            the object to measure
	 * @return the size of the argument object including the objects to which it
	 *         has a reference (directly and indirectlty)
	 */
	public static long deepSize(Object rootObject) {
		return deepSize(rootObject, null, null, null);
	}

	/**
	 * Calculates the approximate memory size of a Java object recursively.
	 * <p>
	 * This method traverses the given subject's object graph and sums the
	 * shallow sizes of every visited. Those objects might be excluded from
	 * calculation by adding them to the <code>ignoredObjects</code> or
	 * <code>ignoredClasses</code> parameters.
	 * 
	 * @param root
	 *            the subject of the deep size calculation
	 * @param ignoredObjects
	 *            a set of objects that should not be considered on the size
	 *            calculation or on the object graph traversal
	 * @param ignoredClasses
	 *            a set of classes that should not be considered on the size
	 *            calculation or on the object graph traversal
	 * @param instanceCountsByClassName
	 *            a {@link Map} instance, or null, that will be cleared and
	 *            populated with instance information for all the classes which
	 *            instances were visited during the object graph traversal.
	 *            Instance counts are stored in class name keys and
	 *            {@link Count} values.
	 * @return the approximate deep size of the root object
	 */
	public static long deepSize(Object root, Collection<Object> ignoredObjects, Collection<Class<?>> ignoredClasses,
			Map<String, Count> instanceCountsByClassName) {
		if (instrumentation == null) {
			throw new IllegalStateException("Agent not initialized");
		}

		if (root == null)
			return 0;

		// Identity-based so that distinct objects that are equal() are still counted separately.
		// Preloading the ignored objects makes push treat them as already visited, so they are
		// neither sized nor traversed.
		Map<Object, Object> knownMap = new IdentityHashMap<Object, Object>();
		if (ignoredObjects != null && !ignoredObjects.isEmpty()) {
			for (Object instance : ignoredObjects) {
				knownMap.put(instance, null);
			}
		}

		Map<Class<?>, Field[]> fieldCache = new HashMap<Class<?>, Field[]>(512);
		// this cache is used to optimize the visit when ancestors of visited
		// classes are ignored
		Set<Class<?>> ignoredClassesCache = isEmpty(ignoredClasses) ? null
				: new HashSet<Class<?>>(2 * ignoredClasses.size());
		// An explicit stack instead of recursion, so a very long chain such as a large linked list
		// cannot overflow the thread stack.
		final Deque<Object> stack = new ArrayDeque<Object>();
		// If the root is itself ignored, nothing is pushed and the result is 0.
		push(root, stack, knownMap, ignoredClasses, ignoredClassesCache, fieldCache);
		long size = 0;
		while (!stack.isEmpty()) {
			Object obj = stack.pop();
			size += shallowSize(obj);
			pushChildren(obj, stack, knownMap, ignoredClasses, ignoredClassesCache, fieldCache);
		}

		// Counts every key of the identity map, one per distinct instance, once the preloaded
		// ignored objects, which were never visited, are taken out of it.
		if (instanceCountsByClassName != null) {
			if (ignoredObjects != null) {
				for (Object instance : ignoredObjects) {
					knownMap.remove(instance);
				}
			}
			instanceCounts(knownMap.keySet(), instanceCountsByClassName);
		}

		return size;
	}

	/**
	 * Works the same way as {@link #deepSize(Object)}
	 * but returns a String, it is a convenience for logging.
	 * 
	 * @see #deepSize(Object)
	 */
	public static String deepSizeAsString(Object objectToSize) {
		// Grouped with the default locale, e.g. 1234567 becomes "1,234,567" in an English locale.
		return NumberFormat.getInstance().format(deepSize(objectToSize));
	}

	private static void instanceCounts(Set<Object> allInstances, Map<String, Count> instanceCountsByClassName) {
		// Earlier contents of the caller's map are discarded.
		instanceCountsByClassName.clear();
		for (Object obj : allInstances) {
			String className = getClassName(obj);
			Count count = instanceCountsByClassName.get(className);
			if (count == null) {
				count = new Count();
				instanceCountsByClassName.put(className, count);
			}
			count.increment();
		}
	}

	/**
	 * Builds readable array names: String[][] gives "java.lang.String[][]" rather than
	 * "[[Ljava.lang.String;".
	 */
	private static String getClassName(Object obj) {
		Class<?> c = obj.getClass();
		if (c.isArray()) {
			int count = 0;
			Class<?> type = c;
			do {
				type = type.getComponentType();
				count++;
			} while (type.isArray());
			String name = type.getName();
			StringBuilder result = new StringBuilder(name.length() + (2 * count));
			result.append(name);
			for (int i = 0; i < count; i++) {
				result.append("[]");
			}
			return result.toString();
		} else {
			return c.getName();
		}
	}

	private static void push(Object obj, Deque<Object> stack, Map<Object, Object> knownMap,
			Collection<Class<?>> ignoredClasses, Set<Class<?>> ignoredClassesCache, Map<Class<?>, Field[]> fieldCache) {
		if (obj == null) {
			return;
		}

		if (knownMap.containsKey(obj)) {
			return;
		}

		if (!isEmpty(ignoredClasses) && isIgnored(obj.getClass(), ignoredClasses, ignoredClassesCache, fieldCache)) {
			return;
		}
		// Marked known at push time, not at pop time, so an object reachable by several paths, or
		// through a cycle, is pushed and sized only once.
		stack.push(obj);
		knownMap.put(obj, null);
	}

	private static void pushChildren(Object obj, Deque<Object> stack, Map<Object, Object> knownMap,
			Collection<Class<?>> ignoredClasses, Set<Class<?>> ignoredClassesCache, Map<Class<?>, Field[]> fieldCache) {
		assert obj != null;
		final Class<?> clazz = obj.getClass();
		if (clazz.isArray()) {
			final Class<?> elementType = clazz.getComponentType();
			// Primitive elements are already part of the array's shallow size. If the element type
			// is ignored, no element is visited, but the array itself is still counted.
			if (!elementType.isPrimitive()
					&& !isIgnored(elementType, ignoredClasses, ignoredClassesCache, fieldCache)) {
				final int length = Array.getLength(obj);
				for (int i = 0; i < length; i++) {
					push(Array.get(obj, i), stack, knownMap, ignoredClasses, ignoredClassesCache, fieldCache);
				}
			}
		} else {
			Field[] fields = extractFields(clazz, fieldCache);
			for (Field field : fields) {
				try {
					push(field.get(obj), stack, knownMap, ignoredClasses, ignoredClassesCache, fieldCache);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	private static boolean isIgnored(Class<?> c, Collection<Class<?>> ignoredClasses, Set<Class<?>> ignoredClassesCache,
			Map<Class<?>, Field[]> fieldCache) {
		if (c == null || ignoredClasses == null || ignoredClasses.isEmpty())
			return false;
		// ignore lookup if all the fields are in cache (meaning this c was
		// already visited and is not being ignored)
		if (fieldCache.containsKey(c)) {
			return false;
		}
		if (ignoredClassesCache.contains(c)) {
			return true;
		}
		for (Class<?> ignoredClass : ignoredClasses) {
			if (ignoredClass.isAssignableFrom(c)) {
				ignoredClassesCache.add(c);
				return true;
			}
		}
		return false;
	}

	private static Field[] extractFields(Class<?> clazz, Map<Class<?>, Field[]> fieldCache) {
		Field[] fields = fieldCache.get(clazz);
		if (fields == null) {
			fields = extractFields(clazz);
			fieldCache.put(clazz, fields);
		}
		return fields;
	}

	private static Field[] extractFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		Class<?> c = clazz;
		while (c != null) {
			Field[] declaredFields = c.getDeclaredFields();
			for (Field field : declaredFields) {
				if (isIgnored(field)) {
					continue;
				}
				// Needed to read private and inherited fields reflectively.
				field.setAccessible(true);
				fields.add(field);
			}
			c = c.getSuperclass();
		}
		return fields.isEmpty() ? NO_FIELD : fields.toArray(new Field[fields.size()]);
	}

	private static boolean isIgnored(Field field) {
		// Primitive values are inside the shallow size already, and static fields belong to the
		// class rather than the instance.
		return field.getType().isPrimitive() || Modifier.isStatic(field.getModifiers());
	}

	private static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}
}
