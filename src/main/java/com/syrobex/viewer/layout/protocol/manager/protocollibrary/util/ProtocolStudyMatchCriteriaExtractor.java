/*
 * Supplies a row's StudyMatchCriteria, read from its item's protocol definition, as both the
 * display value and the sort key.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary.util;

import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryModel.ProtocolRow;

public class ProtocolStudyMatchCriteriaExtractor implements ProtocolRowComparableExtractor {

	@Override
	public StudyMatchCriteria extractRowValue(ProtocolRow protocolRow) {
		return protocolRow.getItem().getProtocolDefinition().getStudyMatchCriteria();
	}

}
