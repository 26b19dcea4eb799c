/*
 * Marker UId type; it is the key type of the repository's attribute map.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

public interface Alm3ViewAttributeUId extends Alm3UId {
	
}
