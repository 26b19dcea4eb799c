/*
 * Exposes the username, first name, last name and set of organizations of the user that a data
 * service is created for.
 */
package com.syrobex.twl.integration;

import java.util.Set;

public interface TranscriptionistDataServiceUser {

	String getUsername();

	String getFirstName();

	String getLastName();

	Set<String> getOrganizations();
}
