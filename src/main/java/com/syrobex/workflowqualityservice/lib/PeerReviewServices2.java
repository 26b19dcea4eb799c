package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;

/**
 * Adds lookups that return every CustomUserField of the opinion kind and of the action kind.
 */
public interface PeerReviewServices2 extends PeerReviewServices1
{
    /**
     * Returns all available PeerReview Opinion
     */
    Collection<CustomUserField> getAllOpinions() throws ServiceException;

    /**
     * Returns all available PeerReview Action
     */
    Collection<CustomUserField> getAllActions() throws ServiceException;
}
