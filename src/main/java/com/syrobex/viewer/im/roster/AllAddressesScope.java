/*
 * A scope meaning the whole roster; RosterController acts on this class being present, not on the
 * address string it returns.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Sets;

import java.util.Set;

final class AllAddressesScope implements AddressScope {
	@Override
	public Set<String> getAddresses() {
		return Sets.newHashSet("all");
	}
}
