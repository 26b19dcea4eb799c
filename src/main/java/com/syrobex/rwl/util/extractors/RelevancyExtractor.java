/*
 * Marks an order as relevant or not by asking the patient orders model supplied at construction.
 * The nested factory is the way code outside the package creates this extractor.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;
import com.syrobex.rwl.todo.previewpanel.PatientOrdersModel;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class RelevancyExtractor implements WorklistOrderComparableExtractor {

	private final PatientOrdersModel mPureModel;

	/**
	 * The constructor is package-private, so other packages get instances through
	 * RelevancyExtractorFactory.
	 */
	RelevancyExtractor(PatientOrdersModel pureModel) {
		mPureModel = pureModel;
	}

	@Override
	public Boolean extractValue(final WorklistOrder order) {
		return mPureModel.isRelevant(order);
	}

	/**
	 * The factory builds a new extractor for each model it is given, tying each extractor to that
	 * one model.
	 */
	public static class RelevancyExtractorFactory
			implements ExtractorFactory<ComparableExtractor<WorklistOrder>, PatientOrdersModel> {

		@Override
		public RelevancyExtractor create(PatientOrdersModel data) {
			return new RelevancyExtractor(data);
		}

	}
	
}
