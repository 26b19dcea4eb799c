/*
 * Supplies a protocol row's name string as both its display value and sort key in the table.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary.util;

import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;

public class ProtocolNameExtractor implements ProtocolRowComparableExtractor {

	@Override
	public String extractRowValue(ProtocolRow protocolRow) {
		return protocolRow.getName();
	}

}
