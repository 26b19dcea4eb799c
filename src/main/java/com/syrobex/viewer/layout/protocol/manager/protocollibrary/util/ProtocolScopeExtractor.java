/*
 * Supplies the row's isPublic flag as both its display value and sort key in the protocol table.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary.util;

import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;

public class ProtocolScopeExtractor implements ProtocolRowComparableExtractor {

	@Override
	public Boolean extractRowValue(ProtocolRow protocolRow) {
		return protocolRow.isPublic();
	}

}
