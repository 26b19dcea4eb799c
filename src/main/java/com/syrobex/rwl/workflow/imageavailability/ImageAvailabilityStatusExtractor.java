/*
 * Turns a worklist order into a sortable image availability status for the table column. It builds
 * an order id from the patient id and accession number and asks the provider for a status. When
 * the provider answers UNKNOWN, it falls back to the order's remote image count.
 */
package com.syrobex.rwl.workflow.imageavailability;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.ImageAvailabilityStatus;
import com.syrobex.worklist.integration.OrderId;

public class ImageAvailabilityStatusExtractor implements ComparableExtractor {

	private final ImageAvailabilityStatusProvider mImageAvailabilityStatusProvider;

	ImageAvailabilityStatusExtractor(ImageAvailabilityStatusProvider imageAvailabilityStatusProvider) {
		mImageAvailabilityStatusProvider = imageAvailabilityStatusProvider;
	}

	public Comparable<ImageAvailabilityStatus> extractValue(WorklistOrder worklistOrder) {
		OrderId orderId = new DefaultOrderId(worklistOrder.getPatient().getPatientId(),
				worklistOrder.getAccessionNumber());

		ImageAvailabilityStatus imageStatus = mImageAvailabilityStatusProvider.getImageAvailabilityStatus(orderId);

		// Example: an UNKNOWN status with a remote image count of 3 becomes ONLINE, and with a
		// count of 0 it becomes NO_IMAGES. Any other status is returned unchanged.
		if (ImageAvailabilityStatus.UNKNOWN == imageStatus) {
			int imageCount = WorklistOrderUtils.getRemoteImageCount(worklistOrder);
			if (imageCount > 0) {
				return ImageAvailabilityStatus.ONLINE;
			} else {
				return ImageAvailabilityStatus.NO_IMAGES;
			}
		}
		return imageStatus;
	}

	@Override
	public Comparable extractValue(Object object) {
		// Untyped entry point used by the table; the cast requires every row object to be a
		// WorklistOrder.
		return this.extractValue((WorklistOrder)object);
	}

}
