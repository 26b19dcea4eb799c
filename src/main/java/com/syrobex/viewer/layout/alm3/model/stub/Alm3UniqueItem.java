/*
 * Gives an item a typed UId, written to JSON as its persistence string under "UId".
 */
package com.syrobex.viewer.layout.alm3.model.stub;

import org.codehaus.jackson.annotate.JsonProperty;

public interface Alm3UniqueItem<I extends Alm3UId> {
	I getUId();
	
	@JsonProperty("UId")
	default String getPersistenceUId() {
		return getUId().getPersistenceUId();
	}
}
