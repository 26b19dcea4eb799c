/*
 * Accepts a series data model unless its series UID already appears in the list the map holds for
 * its study UID; a study missing from the map counts as unmerged. For example, with study S mapped
 * to [A, B], series A is rejected and series C is accepted.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;

final class UnmergedSeriesPredicate implements Predicate {
	final Map studyToSeriesUids;
	UnmergedSeriesPredicate(final Map extent) {
		studyToSeriesUids = extent;
	}
	@Override
	public boolean evaluate(final Object object) {
		DataModel dataModel = (DataModel) object;
		String studyId = (String) dataModel.getProperty(DicomAttribute.StudyInstanceUID);
		String seriesId = (String) dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
		List list = (List) studyToSeriesUids.get(studyId);
		return list == null || !list.contains(seriesId);
	}
}
