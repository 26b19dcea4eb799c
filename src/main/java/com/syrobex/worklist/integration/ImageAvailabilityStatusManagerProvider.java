/*
 * Supplies an image availability status manager per workflow item and releases it on removal.
 */
package com.syrobex.worklist.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

public interface ImageAvailabilityStatusManagerProvider {
    /**
     * A fallback provider that returns a new TrivialImageAvailabilityStatusManager on every call.
     * No state is shared between calls, and removal does nothing.
     */
    ImageAvailabilityStatusManagerProvider NULL_IMAGE_AVAILABILITY_STATUS_MANAGER_PROVIDER =
            new ImageAvailabilityStatusManagerProvider() {
                @Override
                public ImageAvailabilityStatusManager getImageAvailabilityStatusManager(UniversalWorkflowItemId universalWorkflowItemId) {
                    return new TrivialImageAvailabilityStatusManager();
                }

                @Override
                public void removeImageAvailabilityStatusManager(UniversalWorkflowItemId universalWorkflowItemId) {
                }
            };

    ImageAvailabilityStatusManager getImageAvailabilityStatusManager(UniversalWorkflowItemId workflowItemId);

    void removeImageAvailabilityStatusManager(UniversalWorkflowItemId workflowItemId);
}
