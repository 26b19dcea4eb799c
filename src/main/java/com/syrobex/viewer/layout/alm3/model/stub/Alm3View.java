/*
 * View with an Alm3ViewType written as "Type" and an Alm3ViewUId written as "UId".
 */
package com.syrobex.viewer.layout.alm3.model.stub;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ViewType;

public interface Alm3View extends Alm3TypedItem<Alm3ViewType>, Alm3UniqueItem<Alm3ViewUId> {
	
}
