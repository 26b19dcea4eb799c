/*
 * Supplies a protocol row's active flag as both its display value and sort key in the protocol
 * table.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary.util;

import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;

public class ProtocolActiveExtractor implements ProtocolRowComparableExtractor {

	@Override
	public Comparable<?> extractRowValue(ProtocolRow protocolRow) {
		return protocolRow.isActive();
	}

}
