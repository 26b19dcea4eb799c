/*
 * Event carrying one flag, set at construction and exposed as a public final field.
 */
package com.syrobex.rwl.workflowquality;

public class PeerReviewListChangedEvent {

  public final boolean mAssignedPeerReview;

  public PeerReviewListChangedEvent(boolean assignedPeerReview) {
    mAssignedPeerReview = assignedPeerReview;
  }
}
