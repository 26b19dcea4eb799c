package com.syrobex.viewer.im.roster;

import java.util.Set;

/**
 * Address has the same semantics as bare address
 */
interface AddressScope {
	/**
	 * Returns a set of addresses in this scope.
	 */
	Set<String> getAddresses();
}
