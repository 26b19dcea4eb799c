package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Review of the technologists' work on an order.
 */
public interface TechReviewServices1
{
    /**
     * @return true when the order has a tech review.
     */
    boolean hasTechReview(String accessionNumber) throws ServiceException;

    /**
     * @return the review as stored.
     */
    TechReview submitTechReview(TechReview techReview) throws ServiceException;
}
