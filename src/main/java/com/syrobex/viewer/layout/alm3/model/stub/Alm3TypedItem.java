/*
 * Gives an item a typed enum value; Jackson writes its name under "Type", the key the viewport
 * deserializer reads back.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

import com.syrobex.tools.lib.TypeSafeEnum;

import org.codehaus.jackson.annotate.JsonProperty;

public interface Alm3TypedItem<T extends TypeSafeEnum<?>> {
	T getType();
	
	@JsonProperty("Type")
	default String getTypeString() {
		return getType().getName();
	}
}
