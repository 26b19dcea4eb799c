/*
 * Accepts a DataModel when the series type, read through a DataModelDicomSource wrapper, reports a
 * visible presentation state. Any object that is not a DataModel fails the cast.
 */
package com.syrobex.viewer.presentation;

import Viewer.StudyInfo.DataModelDicomSource;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Predicate;

final class VisiblePresentationPredicate implements Predicate {

	@Override
	public boolean evaluate(final Object object) {
		DataModel model = (DataModel) object;
		return new DataModelDicomSource(model).getSeriesType().isVisiblePresentationState();
	}

}
