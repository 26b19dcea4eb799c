/*
 * Marker UId type; it is the key type of the repository's attribute match map.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

public interface Alm3ViewAttributeMatchUId extends Alm3UId {
	
}
