package com.syrobex.worklist.integration;

import com.google.common.base.Optional;

import java.util.Set;

/**
 * A <code>WorklistDataServiceUser</code> is responsible for exposing the RIS data service standard set of username,
 * password, organization.
 */
public interface WorklistDataServiceUser
{
	/**
	 * @return the RIS data service username
	 */
	String getUsername();

	/**
	 * @return the RIS data service ID
	 */
	String getRisId();

	/**
	 * @return the RIS data service password.
	 */
	String getPassword();

	/**
	 * @return the RIS data service first name
	 */
	String getFirstName();

	/**
	 * @return the RIS data service last name
	 */
	String getLastName();

	/**
	 * @return the RIS data service phone number associated with username
	 */
	String getTelephone1();

	/**
	 * @return the second RIS data service phone number
	 */
	String getTelephone2();

	/**
	 * @return the RIS data service organizations
	 */
	Set<String> getOrganizations();

	/**
	 * @return the RIS data service email address
	 */
	Optional<String> getEmailAddress();

}
