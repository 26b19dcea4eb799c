/*
 * Marker UId type so view match identifiers stay distinct from other identifiers.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

public interface Alm3ViewMatchUId extends Alm3UId {
	
}
