/*
 * Typed view match with a description and a UId, plus hash and equality variants that ignore the
 * UId.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewMatchType;

public interface Alm3ViewMatch extends Alm3ItemDescription, Alm3TypedItem<Alm3ViewMatchType>, Alm3UniqueItem<Alm3ViewMatchUId> {
	
	int hashCodeIgnoreUid();
	
	boolean equalsIgnoreUid(Object object);
}
