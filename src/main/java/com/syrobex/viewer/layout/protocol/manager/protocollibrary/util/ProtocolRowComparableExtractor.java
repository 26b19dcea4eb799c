package com.syrobex.viewer.layout.protocol.manager.protocollibrary.util;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;

/**
 * Both defaults cast to ProtocolRow, so any other value throws ClassCastException. The displayed
 * and sorted values are always the same.
 */
public interface ProtocolRowComparableExtractor extends ComparableExtractor {

	@Override
	default Comparable<?> extractComparableValue(Object value) {
		return extractRowValue((ProtocolRow) value);
	}

	@Override
	default Object extractValue(Object value) {
		return extractRowValue((ProtocolRow) value);
	}

	Comparable<?> extractRowValue(ProtocolRow protocolRow);

}
