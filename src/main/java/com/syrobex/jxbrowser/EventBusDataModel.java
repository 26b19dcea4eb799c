/*
 * Lets Jackson write each implementing object's runtime, fully qualified class name under the JSON
 * property "class".
 */
package com.syrobex.jxbrowser;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Exposes the implementing class name as the JSON "class" property.
 */
public interface EventBusDataModel {

	@JsonProperty("class")
	default String getClassName() {
		return getClass().getName();
	}
}
