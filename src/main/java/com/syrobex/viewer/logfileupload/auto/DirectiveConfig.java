/*
 * Holds one directive as read from the control file: its name, the usernames and workstation ids
 * it applies to, and the raw expiry text. None of these may be null. DirectiveFilter treats an
 * empty list as no restriction on that field. The expiry stays unparsed until DirectiveProvider
 * checks it.
 */
package com.syrobex.viewer.logfileupload.auto;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;

import java.util.Objects;
import java.util.Optional;

public class DirectiveConfig {

	private final String name;
	private final ImmutableList<String> usernames;
	private final ImmutableList<String> workstationIds;
	private final Optional<String> expiryDate;

	@VisibleForTesting
	DirectiveConfig(String name, ImmutableList<String> usernames, ImmutableList<String> computerIds,
		Optional<String> expiryDate) {

		this.name = Objects.requireNonNull(name);
		this.usernames = Objects.requireNonNull(usernames);
		// The constructor argument computerIds is stored as workstationIds.
		this.workstationIds = Objects.requireNonNull(computerIds);
		this.expiryDate = Objects.requireNonNull(expiryDate);
	}

	public String getName() {
		return name;
	}

	public ImmutableList<String> getUsernames() {
		return usernames;
	}

	public ImmutableList<String> getWorkstationIds() {
		return workstationIds;
	}

	public Optional<String> getExpiryDate() {
		return expiryDate;
	}
}
