/*
 * A directive that passed matching and expiry checks, holding its name and parsed expiry date;
 * neither may be null.
 */
package com.syrobex.viewer.logfileupload.auto;

import java.time.LocalDate;
import java.util.Objects;

public class DirectiveExpiry {

	private final String name;
	private final LocalDate expiryDate;

	public DirectiveExpiry(String name, LocalDate expiryDate) {
		this.name = Objects.requireNonNull(name);
		this.expiryDate = Objects.requireNonNull(expiryDate);
	}

	public String getName() {
		return name;
	}

	public LocalDate getExpiryDate() {
		return expiryDate;
	}
}
