/*
 * Supplies a protocol row's description string as both its display value and sort key in the
 * table.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary.util;

import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;

public class ProtocolDescriptionExtractor implements ProtocolRowComparableExtractor {

	@Override
	public String extractRowValue(ProtocolRow protocolRow) {
		return protocolRow.getDescription();
	}

}
