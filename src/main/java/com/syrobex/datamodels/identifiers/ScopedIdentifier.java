package com.syrobex.datamodels.identifiers;

import java.util.List;

/**
 * This class track a list of "scope values" within a logical scope defined by the scope value.
 * For instance a HumanName identifier (first, last) is only unique within his own family
 * <pre>
 *  <code>
 *   p1 = {scope: "lastName", identifier : [ "lastName1", "firstName1"]}
 *   p2 = {scope: "lastName", identifier : [ "lastName2", "firstName1"]}
 *   p3 = {scope: "lastName", identifier : [ "lastName3", "firstName2"]}
 *  </code>
 * </pre> 
 * Inversing the scope value allow to check if a name is already used in one family
 * Inversing the identifier check that no homonyms are in the same family 
 * 
 */
public interface ScopedIdentifier {

	/**
	 * The scope within which the identifiers must be unique.
	 */
	public String getScope();

	/**
	 * The identifier values, in order. Order counts for equality in ScopedIdentifierImpl.
	 */
	public List<String> getIdentifiers();
}
