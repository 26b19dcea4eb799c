/*
 * Marker UId type so attribute group identifiers stay distinct from other identifiers.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

public interface Alm3ViewAttributeGroupUId extends Alm3UId {
	
}
