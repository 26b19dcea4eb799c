/*
 * Marker UId type that separates library identifiers; the repository builds one.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

public interface Alm3ViewAttributeLibraryUId extends Alm3UId {
	
}
