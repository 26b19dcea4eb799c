/*
 * Adapts ComparableExtractor to protocol rows so that each implementation writes one method,
 * extractRowValue. Both the displayed value and the comparable sort value come from that single
 * method.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary.util;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;

/**
 * The displayed and sorted values are always the same.
 */
public interface ProtocolRowComparableExtractor extends ComparableExtractor<ProtocolRow> {

	@Override
	default Comparable<?> extractComparableValue(ProtocolRow value) {
		return extractRowValue(value);
	}

	@Override
	default Object extractValue(ProtocolRow value) {
		return extractRowValue(value);
	}

	Comparable<?> extractRowValue(ProtocolRow protocolRow);

}
