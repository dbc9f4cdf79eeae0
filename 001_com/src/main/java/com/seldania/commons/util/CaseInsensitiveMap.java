/*
 * Stores values under keys that are trimmed and lower-cased, so " Foo" and "foo" reach the same
 * entry of the delegate map.
 */
package com.seldania.commons.util;

import java.util.HashMap;
import java.util.Map;

public class CaseInsensitiveMap<T> {

	private Map<String, T> delegate;

	public CaseInsensitiveMap() {
		this(new HashMap<String, T>());
	}

	public CaseInsensitiveMap(Map<String, T> delegate) {
		this.delegate = delegate;
	}

	public T put(String key, T value) {
		return delegate.put(normalize(key), value);
	}

	public T get(String key) {
		return delegate.get(normalize(key));
	}

	/**
	 * A null key throws NullPointerException.
	 */
	private String normalize(String key) {
		return key.trim().toLowerCase();
	}

}
