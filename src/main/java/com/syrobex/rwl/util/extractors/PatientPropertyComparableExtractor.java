/*
 * Exposes one patient property of an order as a Comparable. Construction rejects any property
 * whose declared value class is not Comparable.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient.PatientProperty;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class PatientPropertyComparableExtractor implements WorklistOrderComparableExtractor {
	
	private final PatientProperty mModelProperty;
	
	public PatientPropertyComparableExtractor(final PatientProperty modelProperty) {
		mModelProperty = modelProperty;
		// Validation runs during construction, so an extractor that exists always holds a property
		// whose declared value class is Comparable.
		validate();
	}

	private void validate() {
		if (!Comparable.class.isAssignableFrom(mModelProperty.getValueClass())) {
			throw new IllegalArgumentException("Model property " + mModelProperty.getName()
					+ " of type " + mModelProperty.getValueClass()
					+ " must be Comparable to use this extractor");
		}
	}
	
	@Override
	public Comparable<?> extractValue(final WorklistOrder order) {
		// An order without a patient gives null instead of failing when the property is read.
		if (order.getPatient() == null) {
			return null;
		}
		return (Comparable<?>) order.getPatient().getProperty(mModelProperty);
	}
}
