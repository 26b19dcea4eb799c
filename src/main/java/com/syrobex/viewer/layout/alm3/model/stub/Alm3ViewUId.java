/*
 * Marker UId type so view identifiers stay distinct from other identifiers.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

public interface Alm3ViewUId extends Alm3UId {
	
}
