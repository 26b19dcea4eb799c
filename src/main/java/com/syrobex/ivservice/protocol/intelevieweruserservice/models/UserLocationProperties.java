package com.syrobex.ivservice.protocol.intelevieweruserservice.models;

import com.syrobex.datamodels.ModelProperty;

/**
 * Property type for the user location properties.
 */
final class UserLocationProperties extends ModelProperty {

	/**
	 * Each instance pairs the property's value type with its name.
	 */
	public UserLocationProperties(Class<?> klass, String propertyName) {
		super(klass, propertyName);
	}

}
