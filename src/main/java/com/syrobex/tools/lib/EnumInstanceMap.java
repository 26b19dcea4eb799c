/*
 * Two static maps share the class lock: one groups instances by their runtime class and then by
 * key, and the other maps each instance, by identity, back to its key. register fills both maps.
 * lookup and getInstanceMap read the first map, and toString reads the second.
 */
package com.syrobex.tools.lib;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the instances of enum-like classes by the key each registers itself under, so that an
 * instance can be looked up from its key and shows as its key.
 */
public final class EnumInstanceMap {
	private static final Map<Class<?>, Map<String, Object>> sInstancesByClass = new HashMap<Class<?>, Map<String, Object>>();
	private static final Map<Object, String> sKeys = new IdentityHashMap<Object, String>();

	private EnumInstanceMap() {
	}

	/** Registers the instance under the key, among the instances of its class. */
	public static synchronized void register(String key, Object instance) {
		// Instances are filed by getClass(). So an instance of a subclass, such as an enum
		// constant with a body, is filed under that subclass, and lookup by the parent class does
		// not find it. A null instance throws NullPointerException here.
		Map<String, Object> instances = sInstancesByClass.get(instance.getClass());
		if (instances == null) {
			instances = new LinkedHashMap<String, Object>();
			sInstancesByClass.put(instance.getClass(), instances);
		}
		// A repeated key replaces the earlier instance in the class map and keeps the key's
		// original position. The earlier instance still maps to that key in sKeys.
		instances.put(key, instance);
		sKeys.put(instance, key);
	}

	/** The instance of the class registered under the key, or null. */
	public static synchronized <T> T lookup(Class<T> instanceClass, String key) {
		Map<String, Object> instances = sInstancesByClass.get(instanceClass);
		// Values are filed under their exact class, so the cast always succeeds, and casting null
		// returns null.
		return (instances == null) ? null : instanceClass.cast(instances.get(key));
	}

	/** The instances of the class by key, in the order they registered; the map cannot be changed. */
	@SuppressWarnings("unchecked")
	public static synchronized <T> Map<String, T> getInstanceMap(Class<T> instanceClass) {
		Map<String, Object> instances = sInstancesByClass.get(instanceClass);
		if (instances == null) {
			return Collections.emptyMap();
		}
		// Returns a copy, so instances registered later do not appear in a map already handed out.
		return Collections.unmodifiableMap(new LinkedHashMap<String, T>((Map<String, T>) instances));
	}

	/** The key the instance registered under. */
	public static synchronized String toString(Object instance) {
		// Compares by identity, so an equal but distinct object that never registered gets null.
		return sKeys.get(instance);
	}
}
