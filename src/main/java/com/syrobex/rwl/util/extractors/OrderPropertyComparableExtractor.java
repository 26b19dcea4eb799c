/*
 * Exposes one model property of an order as a Comparable so orders can be compared on it. The
 * constructor rejects properties whose declared value class is not Comparable.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistOrder.OrderProperty;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class OrderPropertyComparableExtractor implements WorklistOrderComparableExtractor {
	
	private final OrderProperty mModelProperty;
	
	/**
	 * The check runs at construction, so a misconfigured property fails as soon as the extractor
	 * is built and not the first time a value is read. A null property value is returned as null.
	 */
	public OrderPropertyComparableExtractor(final OrderProperty modelProperty) {
		mModelProperty = modelProperty;
		if (!Comparable.class.isAssignableFrom(mModelProperty.getValueClass())) {
			throw new IllegalArgumentException("Model property " + modelProperty.getName()
					+ " of type " + modelProperty.getValueClass()
					+ " must be Comparable to use this extractor");
		}
	}
	
	@Override
	public Comparable<?> extractValue(final WorklistOrder order) {
		return (Comparable<?>) order.getProperty(mModelProperty);
	}
}
