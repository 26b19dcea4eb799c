/*
 * Outcome codes an assignment attempt can report, carried inside PeerReviewAssignResult.
 */
package com.syrobex.datamodels.workflowquality;

public enum PeerReviewAssignStatus {
    UNKNOWN,
    SUCCESS,
    REQUEST_NOT_FOUND,
    REQUEST_ALREADY_ASSIGNED;
}
