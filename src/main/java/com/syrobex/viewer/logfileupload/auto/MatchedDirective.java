/*
 * A directive that matched the current user and workstation, with its raw, unvalidated expiry
 * text; neither field may be null.
 */
package com.syrobex.viewer.logfileupload.auto;

import java.util.Objects;
import java.util.Optional;

public class MatchedDirective {
	private final String name;
	private final Optional<String> expiryDate;

	public MatchedDirective(String name, Optional<String> expiryDate) {
		this.name = Objects.requireNonNull(name);
		this.expiryDate = Objects.requireNonNull(expiryDate);
	}

	public String getName() {
		return name;
	}

	public Optional<String> getExpiryDate() {
		return expiryDate;
	}
}
