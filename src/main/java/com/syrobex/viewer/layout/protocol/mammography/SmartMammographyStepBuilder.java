/*
 * Routes each smart mammography step definition to a builder chosen by its step id, using one
 * static map built at class load and shared by every instance. isSupported and buildStep both key
 * into that map, so callers should check isSupported first or be ready for an
 * IllegalStateException. buildStep passes the definition, orientation and prior tag start number
 * through to the chosen builder unchanged. The ML/LM XCCL id maps only to a prior builder, while
 * the spot and mag ids each have a current and a prior entry.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepBuilder;
import com.syrobex.viewer.layout.protocol.mammography.smartsteps.FourByTwoAdditionalViews;
import com.syrobex.viewer.layout.protocol.mammography.smartsteps.FourByTwoMagViews;
import com.syrobex.viewer.layout.protocol.mammography.smartsteps.FourByTwoMlOrLmXccl;
import com.syrobex.viewer.layout.protocol.mammography.smartsteps.FourByTwoSpotViews;
import com.syrobex.viewer.layout.protocol.mammography.smartsteps.MammographyScannedDocumentStepBuilderFactory;
import com.syrobex.viewer.layout.protocol.mammography.smartsteps.TwoByOneAdditionalViews;

import java.util.Map;

public class SmartMammographyStepBuilder implements StepBuilder<SmartMammographyStepDefinition> {

	/**
	 * Lookups match on the id string, because SmartMammographyStepId compares by string, so an id
	 * that SmartMammographyStepId.lookup returns for the same text finds the same builder as the
	 * constant.
	 */
	private static final Map<SmartMammographyStepId, StepBuilder<SmartMammographyStepDefinition>> mSmartBuilders = CollectionUtilities.finalMap(

			SmartMammographyStepId.FOUR_BY_TWO_ML_LM_XCCL_PRIORS, FourByTwoMlOrLmXccl.priorStepBuilder(),

			SmartMammographyStepId.FOUR_BY_TWO_SPOT_VIEWS, FourByTwoSpotViews.currentStepBuilder(),

			SmartMammographyStepId.FOUR_BY_TWO_SPOT_VIEWS_PRIORS, FourByTwoSpotViews.priorStepBuilder(),

			SmartMammographyStepId.FOUR_BY_TWO_MAG_VIEWS, FourByTwoMagViews.currentStepBuilder(),

			SmartMammographyStepId.FOUR_BY_TWO_MAG_VIEWS_PRIORS, FourByTwoMagViews.priorStepBuilder(),

			SmartMammographyStepId.TWO_BY_ONE_ADDITIONAL_VIEWS, TwoByOneAdditionalViews.currentStepBuilder(),

			SmartMammographyStepId.FOUR_BY_TWO_ADDITIONAL_VIEWS, FourByTwoAdditionalViews.currentStepBuilder(),

			SmartMammographyStepId.SCAN_DOC_VIEW, MammographyScannedDocumentStepBuilderFactory.currentStepBuilder()

	);

	@Override
	public boolean isSupported(SmartMammographyStepDefinition stepDefinition) {
		// The step definition must not be null; a definition whose id has no entry is reported as
		// unsupported rather than failing.
		return mSmartBuilders.containsKey(stepDefinition.getStepId());
	}

	@Override
	public ProtocolStep buildStep(SmartMammographyStepDefinition stepDefinition,
			AnatomicalOrientation anatomicalOrientation,
			int basePriorTagStartNumber) {
		// This check turns a missing registration into a descriptive error; without it, get would
		// return null and the next call would throw a bare NullPointerException.
		if (!mSmartBuilders.containsKey(stepDefinition.getStepId())) {
			throw new IllegalStateException("No step builder registered for " + stepDefinition.getStepId());
		}

		return mSmartBuilders.get(stepDefinition.getStepId())
				.buildStep(stepDefinition, anatomicalOrientation, basePriorTagStartNumber);
	}
}
