/*
 * Gives an order's remote image count as text, or "Unknown" when an availability manager is
 * configured and reports that the order was once offline. The private helper builds the order id
 * from the patient id and the accession number and queries the manager.
 */
package com.syrobex.rwl.util.extractors;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManager;

public class RemoteImageCountOrderExtractor implements WorklistOrderExtractor {
	/**
	 * The constant is package-visible, so code in the same package can compare results against it.
	 */
	static final String UNKNOWN_IMAGE_COUNT = "Unknown";
	/**
	 * An absent Optional means no availability manager is used, and the count is always reported.
	 */
	private final Optional<ImageAvailabilityStatusManager> mImageAvailabilityStatusManager;

	public RemoteImageCountOrderExtractor(
			final Optional<ImageAvailabilityStatusManager> imageAvailabilityStatusManager) {
		mImageAvailabilityStatusManager = imageAvailabilityStatusManager;
	}

	@Override
	public String extractValue(final WorklistOrder order) {
		// Short-circuit order matters here. The manager must be present and the patient non-null
		// before the helper calls get() and reads the patient id.
		if (mImageAvailabilityStatusManager.isPresent() && order.getPatient() != null
				&& orderWasOnceOffline(order)) {
			return UNKNOWN_IMAGE_COUNT;
		}
		// The count from WorklistOrderUtils is boxed and turned into its decimal string, for
		// example 12 gives "12".
		return Integer.valueOf(WorklistOrderUtils.getRemoteImageCount(order)).toString();
	}

	private boolean orderWasOnceOffline(final WorklistOrder order) {
		// The order is identified by the pair of patient id and accession number, so two orders
		// sharing both values share the same offline answer.
		DefaultOrderId orderId = new DefaultOrderId(
				order.getPatient().getPatientId(),
				order.getAccessionNumber());		
		return mImageAvailabilityStatusManager.get().wasOrderOnceOffline(orderId);
	}
	
}
