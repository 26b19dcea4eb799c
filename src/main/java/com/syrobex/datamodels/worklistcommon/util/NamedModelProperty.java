/*
 * Registers every constructed property in a static registry keyed by the instance's runtime class,
 * then by name. The constructor throws if that class already has a property of the same name.
 * getAll and getByName look up by the class passed in, which must be the property's runtime class,
 * not the constructor's type argument.
 */
package com.syrobex.datamodels.worklistcommon.util;

import com.syrobex.datamodels.ModelProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NamedModelProperty extends ModelProperty {
	private static final Map<Class, Map<String, ModelProperty>> mMetaMap;

	static {
		mMetaMap = new HashMap<>();
	}

	public NamedModelProperty(Class type, String name, String description) {
		super(type, name, description);

		Map<String, ModelProperty> map = getPropertyMapForClass(getClass());

		mMetaMap.put(this.getClass(), map);

		if (map.containsKey(name)) {
			// Sorry, it's not MY property.
			throw new IllegalArgumentException("This is not the Real McCoy! Property with name [" + name + "] already exists!");
		}

		// Map name to property
		map.put(name, this);
	}

	public NamedModelProperty(Class type, String name) {
		this(type, name, null);
	}

	/**
	 * For an unknown class, returns a new empty map without registering it. Only the constructor
	 * stores it, so lookups on such a class give an empty collection or null.
	 */
	private static Map<String, ModelProperty> getPropertyMapForClass(Class clazz) {
		Map<String, ModelProperty> map = mMetaMap.get(clazz);

		if (map == null) {
			map = new HashMap<String, ModelProperty>();
		}

		return map;
	}

	public static Collection getAll(Class type) {
		final Collection<ModelProperty> c = getPropertyMapForClass(type).values();
		return Collections.unmodifiableCollection(c);
	}

	public static ModelProperty getByName(Class type, String name) {
		final Map<String, ModelProperty> map = getPropertyMapForClass(type);
		return map.get(name);
	}
}
