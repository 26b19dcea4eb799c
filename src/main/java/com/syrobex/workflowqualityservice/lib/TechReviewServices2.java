package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Collection;

/**
 * Adds lookups of every quality issue and action, both returned as CustomUserField mapped in
 * TechReviewProtocol2.
 */
public interface TechReviewServices2 extends TechReviewServices1
{
    /**
     * Returns all available TechReview quality issue
     */
    Collection<CustomUserField> getAllQualityIssues() throws ServiceException;

    /**
     * Returns all available TechReview action
     */
    Collection<CustomUserField> getAllActions() throws ServiceException;
}
