/*
 * Marker UId type so protocol identifiers stay distinct from other identifiers.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

public interface Alm3ProtocolUId extends Alm3UId {
	
}
