/*
 * Match term whose type is an Alm3MatchTermType, written as "Type".
 */
package com.syrobex.viewer.layout.alm3.model.stub;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchTermType;

public interface Alm3MatchTerm extends Alm3TypedItem<Alm3MatchTermType> {
	
}
