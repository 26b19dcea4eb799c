/*
 * Gives implementers a name and a description that are empty by default. Each one reaches JSON
 * through a persistence getter that reads the Optional getter, so overriding getName or
 * getDescription is enough.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

import java.util.Optional;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Something with an optional name and description. Both are written to JSON as plain text, or null
 * when absent.
 */
public interface Alm3ItemDescription {

	default Optional<String> getName() {
		return Optional.empty();
	}

	default Optional<String> getDescription() {
		return Optional.empty();
	}

	@JsonProperty("Name")
	default String getPersistenceName() {
		return getName().orElse(null);
	}

	@JsonProperty("Description")
	default String getPersistenceDescription() {
		return getDescription().orElse(null);
	}
}
