/*
 * Attribute match with a name and a display flag; it also declares hash and equality variants that
 * ignore the UId.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

public interface Alm3ViewAttributeMatch extends Alm3ItemDescription, Alm3UniqueItem<Alm3ViewAttributeMatchUId> {

	String getViewAttributeMatchName();
	
	boolean getDisplayMatch();
	
	int hashCodeIgnoreUid();

	boolean equalsIgnoreUid(Object object);
}
