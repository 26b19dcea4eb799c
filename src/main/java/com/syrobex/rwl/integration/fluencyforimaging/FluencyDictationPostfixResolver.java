package com.syrobex.rwl.integration.fluencyforimaging;

import StringUtilities.StringJoin;

import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyDictation;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.functional.CollectorsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Keeps a two-way cache between MelvaVo item ids and their postfix-stripped Fluency ids.
 * Entries are added or overwritten; a Fluency id shared by several items is dropped from the reverse map.
 */
public class FluencyDictationPostfixResolver implements FluencyDictationResolver {
	
	enum FillCacheOutcome {
		Success,
		AmbiguousOrder,
		OrdersNotFound
	}
    
	/*
     * Used to resolve AN postfixes to the proper item in the RWL to work on.
     */
    private final PostFixStripper mPostFixStripper;
    private final WorklistService mWorklistService;
    
    /**
     * Both maps are written together, so every key in one should appear as a value in the
     * other, except Fluency ids shared by several items, which only mIVToFluency holds.
     */
    private final Map<WorkflowItemId, FluencyWorkflowItemId> mIVToFluency = new HashMap<>();
    private final Map<FluencyWorkflowItemId, WorkflowItemId> mFluencyToIV = new HashMap<>();
    private final PrefixLogger mLogger;
	
	public FluencyDictationPostfixResolver(final WorklistDataService worklistDataService, final PostFixStripper postFixStripper) {
		mWorklistService = Objects.requireNonNull(worklistDataService).getWorklistService();
		mPostFixStripper = Objects.requireNonNull(postFixStripper);
        mLogger = PrefixLogger.createWithSimpleName(this);
	}
	
	@Override
	public ResolvedFluencyDictation resolveMelvaVoOrders(final UniversalWorkflowItemId itemId) {
		mLogger.printTrace("Incoming itemId before stripping postfixes: " + itemId);
		
		//extract all the items (supporting combined orders)
		ImmutableList<WorkflowItemId> imItemIds = WorklistOrderUtils.extractAllWorkflowItemIdsAsList(itemId);
		
		//try to find all the items in the cache
		Optional<ResolvedFluencyDictation> optional = findIVItemsInCache(imItemIds);
		if (optional.isPresent()) {
			return optional.get();
		}
		
		//they are not all in the cache, let's try to fill the cache again
		FillCacheOutcome outcome = fillCacheFromIVItems(imItemIds);
		// fillCacheFromIVItems only returns Success or OrdersNotFound, so the default branch is
		// reached only if that changes. It logs a warning and then continues to the lookup below.
		switch(outcome) {
		case Success:
			//don't need to do anything if things were fine.  We will query results below
			break;
		case OrdersNotFound:
			//don't try to query, we didn't success
			return new ResolvedFluencyDictation(Optional.empty(), imItemIds);
		default:
			mLogger.printWarning("Got unexpected FillCacheOutcome of " + outcome);
		}
		
		//it's up to us to print the trace here.
		//the fill cache method doesn't know were it was called from
		optional = findIVItemsInCache(imItemIds);
		// After Success every requested id is expected to be cached. If the lookup still misses,
		// checkState throws IllegalStateException.
		Preconditions.checkState(optional.isPresent());
		mLogger.printTrace("FluencyDictation after stripping postfixes : " + optional.get().getFluencyDictation());
		return optional.get();
	}
	
	private FillCacheOutcome fillCacheFromIVItems(ImmutableList<WorkflowItemId> imItemIds) {
		// The query is by accession number only; the missing-id check below compares full ids, so
		// patient id must match too.
		ImmutableList<String> imAccessionNumbers = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.transformToAccessionNumbers(imItemIds);
		ImmutableList<WorklistOrder> imResults = WorklistServiceQueryUtils.queryWorklistOrdersWithoutReports(mWorklistService, imAccessionNumbers);
		
		List<WorkflowItemId> missingIds = new ArrayList<>();
		missingIds.addAll(imItemIds);
		// If any requested id has no order, the whole fill is abandoned and nothing is cached.
		missingIds.removeAll(Collections2.transform(imResults, com.syrobex.datamodels.worklist.util.WorklistOrderUtils.EXTRACT_WORKFLOW_ITEM_ID));
		if (!missingIds.isEmpty()) {
			StringBuilder message = new StringBuilder("No order found for: ");
			message.append(StringJoin.collectionJoin(missingIds, ", "));
			mLogger.printWarning(message.toString());
			return FillCacheOutcome.OrdersNotFound;
		}
		
		for (final WorklistOrder result : imResults) {
            //we transform the id as we want to keep the mapping to the original item id (used for dictation reports and such)
            final String strippedAccessionNumber = mPostFixStripper.stripPostFix(
                    result.getAccessionNumber(),
                    result.getAccessionNumberPostFix()
            );

            //strip the postfixes and send the normalized value to fluency.
            final String strippedPatientId = mPostFixStripper.stripPostFix(
                    result.getPatient().getPatientId(),
                    result.getAccessionNumberPostFix()
            );
            WorkflowItemId workflowItemId = new WorkflowItemId(result.getAccessionNumber(), result.getPatient().getPatientId());
            FluencyWorkflowItemId fluencyWorkflowItemId = new FluencyWorkflowItemId(
                    strippedAccessionNumber,
                    strippedPatientId
            );
            // A Fluency id that several orders strip to is left out of mFluencyToIV, so it is
            // resolved through the ambiguity check; mIVToFluency keeps all of them.
            mIVToFluency.put(workflowItemId, fluencyWorkflowItemId);
            if (Collections.frequency(mIVToFluency.values(), fluencyWorkflowItemId) > 1) {
                mFluencyToIV.remove(fluencyWorkflowItemId);
            } else {
                mFluencyToIV.put(fluencyWorkflowItemId, workflowItemId);
            }
		}
		
		return FillCacheOutcome.Success;
	}
	
	private Optional<ResolvedFluencyDictation> findIVItemsInCache(ImmutableList<WorkflowItemId> imItemIds) {

		//if any item is missing in the cache, we have to reload the cache
		if (imItemIds.stream().anyMatch(itemId -> !mIVToFluency.containsKey(itemId))) {
			return Optional.empty();
		}

		//we found all of the items in the cache!!!
		ImmutableList<String> strippedAccessionNumbers = imItemIds
				.stream()
				.map(itemId -> mIVToFluency.get(itemId).getAccessionNumber())
				.collect(CollectorsUtils.toImmutableList());

		// The patient id comes from the first item only. An empty list gets past the check above,
		// and get() then throws NoSuchElementException.
		String strippedPatientId = mIVToFluency.get(imItemIds.stream().findFirst().get()).getPatientId();

		// Accession order follows imItemIds.
		FluencyDictation fluencyDictation = new FluencyDictation(strippedPatientId, strippedAccessionNumbers);
		return Optional.of(new ResolvedFluencyDictation(Optional.of(fluencyDictation), imItemIds));
	}
	
	@Override
	public ResolvedFluencyDictation resolveFluencyOrders(final FluencyDictation fluencyDictation) {
		mLogger.printTrace("Incoming FluencyDictation to resolve: " + fluencyDictation);
		
		//try to find all the items in the cache
		Optional<ResolvedFluencyDictation> optional = findFluencyItemsInCache(fluencyDictation);
		if (optional.isPresent()) {
			return optional.get();
		}
		
		//they are not all in the cache, let's try to fill the cache again
		FillCacheOutcome outcome = fillCacheFromFluencyItems(fluencyDictation);
		switch(outcome) {
		case Success:
			//don't need to do anything if things were fine.  We will query results below
			break;
		case AmbiguousOrder:
		case OrdersNotFound:
			//don't try to query, we didn't success
			return new ResolvedFluencyDictation(Optional.of(fluencyDictation), ImmutableList.of());
		}
		
		//it's up to us to print the trace here.
		//the fill cache method doesn't know were it was called from
		optional = findFluencyItemsInCache(fluencyDictation);
		Preconditions.checkState(optional.isPresent());
		mLogger.printTrace("FluencyDictation resolved with IvItems " + optional.get().getItemIds());
		return optional.get();
	}
	
	private Optional<ResolvedFluencyDictation> findFluencyItemsInCache(final FluencyDictation fluencyDictation) {
		
		//if any item is missing in the cache, we have to reload the cache
		if (fluencyDictation.getAccessions().stream()
				.anyMatch(accessionNumber -> !mFluencyToIV.containsKey(new FluencyWorkflowItemId(accessionNumber, fluencyDictation.getPatientId())))) {
			return Optional.empty();
		}

		ImmutableList<WorkflowItemId> imWorkflowItemIds = fluencyDictation.getAccessions().stream()
				.map(accessionNumber -> mFluencyToIV.get(new FluencyWorkflowItemId(accessionNumber, fluencyDictation.getPatientId())))
				.collect(CollectorsUtils.toImmutableList());

		//we found all of the items in the cache!!!
		return Optional.of(new ResolvedFluencyDictation(Optional.of(fluencyDictation), imWorkflowItemIds));
	}
	
	private FillCacheOutcome fillCacheFromFluencyItems(final FluencyDictation fluencyDictation) {
		mLogger.printTrace("Querying WorklistService for orders matching " + fluencyDictation);
		
		//Expand all potential matches (without and with postfixes)
		List<String> imPotentialAccessions = fluencyDictation.getAccessions().stream()
				.map(a -> applyPostFixes(a, mPostFixStripper))
				.flatMap(Collection::stream)
				.collect(Collectors.toList());
		ImmutableList<WorklistOrder> imPotentialMatches = WorklistServiceQueryUtils.queryWorklistOrdersWithoutReports(mWorklistService, imPotentialAccessions);
		mLogger.printTrace("Found potential macthing orders "+ imPotentialMatches);
		// Expected ids use the Fluency values unchanged. Orders are matched against them first
		// directly, then after stripping.
		ImmutableList<WorkflowItemId> imExpectedItemIds = fluencyDictation.getAccessions().stream()
				.map(a -> new WorkflowItemId(a, fluencyDictation.getPatientId()))
				.collect(CollectorsUtils.toImmutableList());
		
		//Multimap in case duplicate AN exists
		Multimap<WorkflowItemId, WorkflowItemId> unAmbiguousResultMap = LinkedHashMultimap.create();
		for (WorklistOrder potentialMatch : imPotentialMatches) {
			WorkflowItemId itemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(potentialMatch);
			if (imExpectedItemIds.contains(itemId)) {
				mLogger.printTrace("matching found for order " + potentialMatch);
				// An exact match maps to itself.
				unAmbiguousResultMap.put(itemId, itemId);
			} else{
				itemId = getStrippedItemId(potentialMatch, mPostFixStripper);
				if (imExpectedItemIds.contains(itemId)) {
					mLogger.printTrace("matching found for order " + potentialMatch);
					unAmbiguousResultMap.put(itemId, com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorfklowItemId(potentialMatch));
				}else {
					mLogger.printTrace("no matching found for order " + potentialMatch);
				}
			}
		}
		
		Set<WorkflowItemId> foundAccessions = unAmbiguousResultMap.keySet();
		// Despite its name, this ends up holding the expected ids that matched no order at all.
		List<WorkflowItemId> ambiguousAccessions = Lists.newArrayList(imExpectedItemIds);
		ambiguousAccessions.removeAll(foundAccessions);
		ambiguousAccessions.stream().forEach(a -> mLogger.printWarning("No order found for FFI item " + a));
		
		// Any unmatched id aborts before anything is cached.
		if (!ambiguousAccessions.isEmpty()) {
			return FillCacheOutcome.OrdersNotFound;
		}
		
		foundAccessions.stream().forEach(a -> logUnAmbiguousResult(a.getAccessionNumber(), unAmbiguousResultMap.get(a)));
		
		FillCacheOutcome returnValue = FillCacheOutcome.Success;
		for (Map.Entry<WorkflowItemId, WorkflowItemId> unambiguousResult : unAmbiguousResultMap.entries()) {
			FluencyWorkflowItemId fluencyWorkflowItemId = 
					new FluencyWorkflowItemId(unambiguousResult.getKey().getAccessionNumber(),unambiguousResult.getKey().getPatientId());
			// Only keys with exactly one order are cached. Ambiguous keys are skipped, but the
			// rest are still stored and the result becomes AmbiguousOrder.
			if(unAmbiguousResultMap.get(unambiguousResult.getKey()).size() == 1) {
				mFluencyToIV.put(fluencyWorkflowItemId, unambiguousResult.getValue());
				mIVToFluency.put(unambiguousResult.getValue(), fluencyWorkflowItemId);
			} else {
				returnValue = FillCacheOutcome.AmbiguousOrder;
			}
		}
		return returnValue;
	}
	
	/**
	 * Only warns; keys with a single result log nothing.
	 */
	private void logUnAmbiguousResult(String accession, Collection<WorkflowItemId> results) {
		if (results.size() > 1) {
			mLogger.printWarning("Ambiguous result: unable to resolve:" + accession +" into one valid order. ");
		}
	}
	
	private static WorkflowItemId getStrippedItemId(final WorklistOrder order, final PostFixStripper postFixStripper) {
		final String strippedAccessionNumber = postFixStripper.stripPostFix(
				order.getAccessionNumber(),
				order.getAccessionNumberPostFix()
				);

		//strip the postfixes and send the normalized value to fluency.
		final String strippedPatientId = postFixStripper.stripPostFix(
				order.getPatient().getPatientId(),
				order.getAccessionNumberPostFix()
				);
		return new WorkflowItemId(strippedAccessionNumber, strippedPatientId);
	}
	
	/**
	 * The unchanged accession comes first, followed by the stripper's postfixed variants.
	 */
	private static List<String> applyPostFixes(String accessionNumber, PostFixStripper postFixStripper) {
		List<String> accessionNumbers = Lists.newArrayList(accessionNumber);
		accessionNumbers.addAll(postFixStripper.applyPostFixes(accessionNumber));
		return accessionNumbers;
	}
	
	/**
	 * A separate key type, so Fluency-side ids and MelvaVo ids cannot be mixed up as map
	 * keys. Equality and hash delegate to the wrapped id.
	 */
	class FluencyWorkflowItemId {
		private final WorkflowItemId mWorkflowItemId;

		public FluencyWorkflowItemId(final String accessionNumber, final String patientId) {
			mWorkflowItemId = new WorkflowItemId(accessionNumber, patientId);
		}
	
		public final String getAccessionNumber() {
			return mWorkflowItemId.getAccessionNumber();
		}
	
		public final String getPatientId() {
			return mWorkflowItemId.getPatientId();
		}
	
		@Override
		public final int hashCode() {
			return mWorkflowItemId.hashCode();
		}
	
		@Override
		public final boolean equals(final Object other) {
			// A FluencyWorkflowItemId never equals a WorkflowItemId with the same values; null
			// also yields false.
			if (!(other instanceof FluencyWorkflowItemId)) {
				return false;
			}
	
			final FluencyWorkflowItemId that = (FluencyWorkflowItemId) other;
			return mWorkflowItemId.equals(that.mWorkflowItemId);
		}
	
		@Override
		public final String toString() {
			return "(" + this.getClass().getSimpleName() + ") " + mWorkflowItemId.toString();
		}
	}
}
