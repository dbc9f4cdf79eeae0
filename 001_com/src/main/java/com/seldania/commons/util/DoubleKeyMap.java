package com.seldania.commons.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Simple, synchronized wrapper for a pair of Maps, so that a DoubleKeyMap instance contains a mapping:
 * OK -&gt; IK -&gt; V
 *
 * @param <OK> outer key type
 * @param <IK> inner key type
 * @param <V> value type
 */
public class DoubleKeyMap<OK, IK, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    // Map<OK, Map<IK, V>>
    private Map<OK, Map<IK, V>> outerMap;

    /**
     * Clears the map from keys/values.
     * <br><br>
     * Does nothing if the outer map has not been created yet.
     */
    public synchronized void clear() {

        Map<OK, Map<IK, V>> outerMap = getOuterMap(false);

        if (outerMap == null) { // outer map may be null
            return;
        }

        outerMap.clear();
    }

    /**
     * Gets the set of all outer keys.
     *
     * @return the set of all outer keys
     */
    public Set<OK> getOuterKeySet() {

        // Creates the outer map as a side effect and returns its live key set.
        Map<OK, Map<IK, V>> map = getOuterMap();

        return map.keySet();
    }

    /**
     * Returns the outer map instance
     */
    public Map<OK, Map<IK, V>> getOuterMap() {

        // Returns the live map. Reads and writes through it are not guarded by this instance's
        // lock.
        return getOuterMap(true);
    }

    /**
     * Returns the outer map.
     * <br><br>
     * Set <i>create</i> true if you want to create it in case is is not yet created.
     */
    protected synchronized Map<OK, Map<IK, V>> getOuterMap(boolean create) {

        // Lazy creation runs under the lock, so concurrent callers cannot create two outer maps.
        if (outerMap == null && create) {
            outerMap = createOuterMap();
        }

        return outerMap;
    }

    /**
     * Gets the inner map related to the given outer key.
     * <br><br>
     * A new instance is created and returned if it is missing from the map.
     */
    public Map<IK, V> getInnerMap(OK outerKey) {

        return getInnerMap(outerKey, true);
    }

    /**
     * Returns the inner map related to the given outer key.
     * <br><br>
     * Set <i>create</i> true if you want to create it in case is is not yet created.
     */
    protected synchronized Map<IK, V> getInnerMap(OK outerKey, boolean create) {

        Map<OK, Map<IK, V>> outerMap = getOuterMap(create);

        // outerMap was null
        if (outerMap == null) {
            return null;
        }

        // Map<IK, V>
        Map<IK, V> innerMap = outerMap.get(outerKey);

        // innerMap was null
        if (innerMap == null && create) {
            innerMap = createInnerMap();
            outerMap.put(outerKey, innerMap);
        }

        return innerMap;
    }

    /**
     * Removes the value related to the given outer and inner keys.
     * <br><br>
     * Returns the removed value, or null if there was nothing to remove.
     */
    public synchronized V remove(OK outerKey, IK innerKey) {

        // Uses the non-creating lookup, so removing under an unknown outer key adds nothing. Inner
        // maps left empty are not dropped.
        Map<IK, V> innerMap = getInnerMap(outerKey, false);

        if (innerMap == null) {
            return null;
        }

        return innerMap.remove(innerKey);
    }

    /**
     * Puts the value related to the given outer and inner keys.
     */
    public synchronized void put(OK outerKey, IK innerKey, V value) {

        Map<IK, V> innerMap = getInnerMap(outerKey);

        innerMap.put(innerKey, value);
    }

    /**
     * Determines if the map contains the value related to the given outer and inner keys.
     */
    public synchronized boolean containsKey(OK outerKey, IK innerKey) {

        Map<IK, V> innerMap = getInnerMap(outerKey, false);

        if (innerMap == null) {
            return false;
        }

        return innerMap.containsKey(innerKey);
    }

    /**
     * Gets the value related to the given outer and inner keys.
     */
    public synchronized V get(OK outerKey, IK innerKey) {

        Map<IK, V> innerMap = getInnerMap(outerKey, false);

        if (innerMap == null) {
            return null;
        }

        return innerMap.get(innerKey);
    }

    /**
     * Creates an empty inner map instance.
     */
    protected Map<IK, V> createInnerMap() {
        // Subclasses may override this and createOuterMap; both are called while the lock is held.
        return new HashMap<IK, V>();
    }

    /**
     * Creates an empty outer map instance.
     */
    protected Map<OK, Map<IK, V>> createOuterMap() {
        return new HashMap<OK, Map<IK, V>>();
    }

    /**
     * Gets the total number of (outer key, inner key, value) triplets currently inside the map.
     * <br><br>
     * Returns 0 if the outer map has not been created yet.
     */
    public synchronized int size() {

        int count = 0;

        Map<OK, Map<IK, V>> outerMap = getOuterMap(false);

        if (outerMap != null) {
            // Empty inner maps add 0. For example, {a:{x,y}, b:{}} gives 2.
            for (Map<IK, V> values : outerMap.values()) {

                count += values.size();
            }
        }

        return count;
    }

    /**
     * Puts all mappings from anotherDoubleKeyMap into this one.
     *
     * @param anotherDoubleKeyMap a DoubleKeyMap whose key and value types are subtypes of the types in this instance
     */
    public synchronized <OK2 extends OK, IK2 extends IK, V2 extends V> void putAll(DoubleKeyMap<OK2, IK2, V2> anotherDoubleKeyMap) {

        // Locks only this instance, reads the other map without its lock, and creates its outer
        // map if missing. Inner keys already present are overwritten.
        Map<OK2, Map<IK2, V2>> anotherOuterMap = anotherDoubleKeyMap.getOuterMap();

        for (Map.Entry<OK2, Map<IK2, V2>> entry : anotherOuterMap.entrySet()) {
            OK2 outerKey = entry.getKey();
            Map<IK2, V2> anotherInnerMap = entry.getValue();
            Map<IK, V> myInnerMap = getInnerMap(outerKey);

            myInnerMap.putAll(anotherInnerMap);
        }
    }
}
