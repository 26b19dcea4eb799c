package com.syrobex.lib.desktoputilities.configuration;

import java.util.Map;

/**
 * Supplies the organization code map; which keys are present depends on the implementation.
 */
public interface Hl7OrganizationMapConfiguration {

	/**
	 * Provides a mapping from key string to values.
	 */
	Map<String, String> getOrganizationCodeMap();
}
