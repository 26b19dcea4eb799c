/*
 * Wraps a caller-supplied set of bare addresses as a scope and returns that same set instance from
 * getAddresses.
 */
package com.syrobex.viewer.im.roster;

import java.util.Set;

final class AddressSetScope implements AddressScope {
	private final Set<String> addresses;

	public AddressSetScope(Set<String> addresses) {
		this.addresses = addresses;
	}

	@Override
	public Set<String> getAddresses() {
		return addresses;
	}
}
