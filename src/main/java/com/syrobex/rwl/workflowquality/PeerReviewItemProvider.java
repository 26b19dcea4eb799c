/*
 * Serves the peer-review worklist. Each query fetches the reviews assigned to the configured RIS
 * id and returns their orders. It also rebuilds an index of those reviews by the accession number
 * of the order under review. getItemCount and get read that index, so they reflect only the most
 * recent query and are empty before the first one.
 */
package com.syrobex.rwl.workflowquality;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.workflowqualityservice.lib.AssignedPeerReview;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices4;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PeerReviewItemProvider implements WorklistItemProvider<WorklistQueryResult>, AssignedPeerReviewProvider {

  private final PeerReviewServices4 mPeerReviewServices4;

  private final String mRisId;

  private final Map<String, AssignedPeerReview> mAssignedPeerReviews;

  PeerReviewItemProvider(PeerReviewServices4 peerReviewServices4, String risId) {
    mAssignedPeerReviews = new HashMap<>();
    mPeerReviewServices4 = peerReviewServices4;
    mRisId = risId;
  }

  @Override
  public MatchResult<WorklistQueryResult> query(Match worklistFilter) throws ServiceException {
    List<AssignedPeerReview> reviews = mPeerReviewServices4.getPeerReviewWorklist(mRisId);
    Map<String, AssignedPeerReview> assignedPeerReviews = new HashMap<>();
    for (AssignedPeerReview review : reviews) {
      // With duplicate accession numbers, the later review replaces the earlier one in the map,
      // but both orders are still returned. For example, three reviews with two distinct numbers
      // give three orders but a count of 2.
      assignedPeerReviews.put(review.getOrderToReview().getAccessionNumber(), review);
    }
    // The map is built outside the lock and swapped in under it, so the service call holds no lock
    // and readers never see a half-filled map.
    synchronized (this) {
      mAssignedPeerReviews.clear();
      mAssignedPeerReviews.putAll(assignedPeerReviews);
    }
    return MatchResult.create(worklistFilter, new WorklistQueryResult(true, PeerReviewUtils.extractOrders(reviews)));
  }

  @Override
  public synchronized List<MatchResult<Integer>> getItemCount(List<Match> worklistFilters) throws ServiceException {
    // The filters are ignored; one result is returned, with an empty Match and the number of
    // reviews indexed by the last query.
    return Lists.newArrayList(MatchResult.create(new Match(), mAssignedPeerReviews.size()));
  }

  @Override
  public synchronized Optional<AssignedPeerReview> get(String accessionNumber) {
    // Absent when the last query returned no review for this accession number.
    return Optional.fromNullable(mAssignedPeerReviews.get(accessionNumber));
  }
}
