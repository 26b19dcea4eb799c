/*
 * Converts a request's set of series into a list of plain strings, and readResolve converts the
 * list back.
 */
package com.syrobex.ivservice.protocol.anonymization;

import com.syrobex.common.utilities.lib.StringValueBase;
import com.syrobex.lib.dicomtools.uid.SeriesInstanceUidIms;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.List;
import java.util.stream.Collectors;

public class IvAnonymizationRequestTransferObject1 {

	private List<String> mSeries;
	private String mNote;

	public IvAnonymizationRequestTransferObject1() {
	}

	public IvAnonymizationRequestTransferObject1(IvAnonymizationRequest request) {
		// Each series UID is reduced to its string through StringValueBase.getValue, and the list
		// follows the set's iteration order.
		mSeries = request.getSeries().stream()
				.map(StringValueBase::getValue)
				.collect(Collectors.toList());
		mNote = request.getNote();
	}

	public IvAnonymizationRequest readResolve()  {
		// The strings are wrapped again as SeriesInstanceUidIms and collected into an immutable
		// set, so equal entries merge into one; a null mNote makes the request constructor throw.
		return new IvAnonymizationRequest(
				mSeries.stream()
						.map(SeriesInstanceUidIms::new)
						.collect(CollectorsUtils.toImmutableSet()),
				mNote);
	}

	@Override
	public String toString() {
		return "IvAnonymizationRequestTransferObject1 for series " + mSeries.toString() + " with note ["
				+ mNote + "]";
	}
}
