/*
 * Registry from RxPropertyId keys to properties, held in a HashMap keyed by id identity.
 */
package com.syrobex.lib.guiutilities.rx.property;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.Map;

public class RxPropertyMap {

	private final Map<RxPropertyId<?>, RxProperty<?>> mProperties;

	public RxPropertyMap() {
		mProperties = Maps.newHashMap();
	}

	public <T> void putProperty(RxPropertyId<T> propertyId, RxProperty<T> property) {
		// A second registration under the same id throws IllegalArgumentException instead of
		// replacing the first.
		Preconditions.checkArgument(!mProperties.containsKey(propertyId), "A property cannot be registered twice");
		mProperties.put(propertyId, property);
	}

	@SuppressWarnings("unchecked")
	public <T> RxProperty<T> getProperty(RxPropertyId<T> propertyId) {
		// The cast holds because putProperty ties the id's type to the property's type; an
		// unregistered id yields null.
		return (RxProperty<T>) mProperties.get(propertyId);
	}

	public ImmutableCollection<RxProperty<?>> getProperties() {
		// Snapshot copy in HashMap iteration order; later registrations do not appear in it.
		return ImmutableList.copyOf(mProperties.values());
	}
}
