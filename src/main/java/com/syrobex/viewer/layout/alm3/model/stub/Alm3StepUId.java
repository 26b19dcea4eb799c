/*
 * Marker UId type so step identifiers stay distinct from other identifiers.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

public interface Alm3StepUId extends Alm3UId {
	
}
