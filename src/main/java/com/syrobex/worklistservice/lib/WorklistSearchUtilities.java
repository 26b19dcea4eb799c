/*
 * Builds, inspects and rewrites search-framework Match queries over worklist data, and filters
 * worklist orders and procedures against them. An order or procedure passes a filter when any one
 * of its scheduled procedure steps satisfies the query through
 * WorklistOperandLookup.WORKLIST_OPERAND_LOOKUP. The inspection methods pick terms out of each
 * clause with fixed property-and-operator predicates and funnel them through
 * getValuesFromTermsForPredicateLists and extractValuesFromTerms. These return a flat list of
 * operand values, or an empty list when some clause has no matching term. The add, remove and
 * exclude methods change the passed Match in place, and the build methods create fresh Terms and
 * single-clause Matches.
 */
package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.MatchUtilities;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.Predicate;

public class WorklistSearchUtilities {
	/**
	 * Each constant pairs one model property with one operator; the inspection methods hand these
	 * to MatchUtilities to select terms by property and operator within each clause.
	 */
	private static final ModelPropertyPredicate STATUS_EXACTLYIN_PREDICATE = new ModelPropertyPredicate(
			WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus, Operator.EXACTLYIN);
	private static final ModelPropertyPredicate STATUS_EQUALS_PREDICATE = new ModelPropertyPredicate(
			WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus, Operator.EQUALS);
	private static final ModelPropertyPredicate COMPUTED_ORDER_STATUS_EXACTLYIN_PREDICATE = new ModelPropertyPredicate(
			WorklistOrder.ComputedOrderStatus, Operator.EXACTLYIN);
	private static final ModelPropertyPredicate COMPUTED_ORDER_STATUS_EQUALS_PREDICATE = new ModelPropertyPredicate(
			WorklistOrder.ComputedOrderStatus, Operator.EQUALS);
	private static final ModelPropertyPredicate PATIENT_ID_TERM_PREDICATE = new ModelPropertyPredicate(
			WorklistPatient.PatientId, Operator.EQUALS);
	private static final ModelPropertyPredicate ACCESSION_NUMBER_TERM_PREDICATE = new ModelPropertyPredicate(
			WorklistOrder.AccessionNumber, Operator.EQUALS);
	private static final ModelPropertyPredicate ACCESSION_NUMBER_LIST_TERM_PREDICATE = new ModelPropertyPredicate(
			WorklistOrder.AccessionNumber, Operator.EXACTLYIN);
	private static final ModelPropertyPredicate RECORDED_BY_USER_TERM_PREDICATE = new ModelPropertyPredicate(
			WorklistAudioInfo.RecordedBy, Operator.COLLECTION_CONTAINS_EXACTLY);
	private static final ModelPropertyPredicate LOWER_RECORDED_DATE_USER_TERM_PREDICATE = new ModelPropertyPredicate(
			WorklistAudioInfo.RecordingDate, Operator.COLLECTION_CONTAINS_GREATER_OR_EQUAL);
	private static final ModelPropertyPredicate HIGHER_RECORDED_DATE_USER_TERM_PREDICATE = new ModelPropertyPredicate(
			WorklistAudioInfo.RecordingDate, Operator.COLLECTION_CONTAINS_LESS_OR_EQUAL);
	private static final ModelPropertyPredicate REQUESTED_DATE_GREATEREQUAL_TERM_PREDICATE = new ModelPropertyPredicate(
			WorklistScheduledProcedureStep.RequestedDateTime, Operator.GREATEREQUAL);
	private static final ModelPropertyPredicate REQUESTED_DATE_LESSEQUAL_TERM_PREDICATE = new ModelPropertyPredicate(
			WorklistScheduledProcedureStep.RequestedDateTime, Operator.LESSEQUAL);
	private static final ModelPropertyPredicate OBSERVATION_DATE_GREATEREQUAL_TERM_PREDICATE = new ModelPropertyPredicate(
			WorklistScheduledProcedureStep.ObservationDateTime, Operator.GREATEREQUAL);
	private static final ModelPropertyPredicate OBSERVATION_DATE_LESSEQUAL_TERM_PREDICATE = new ModelPropertyPredicate(
			WorklistScheduledProcedureStep.ObservationDateTime, Operator.LESSEQUAL);

	private static final ModelPropertyPredicate COMPLETION_DATE_GREATEREQUAL_TERM_PREDICATE = new ModelPropertyPredicate(
			WorklistScheduledProcedureStep.CompletionDateTime, Operator.GREATEREQUAL);

	private static final ModelPropertyPredicate COMPLETION_DATE_LESSEQUAL_TERM_PREDICATE = new ModelPropertyPredicate(
			WorklistScheduledProcedureStep.CompletionDateTime, Operator.LESSEQUAL);
	
	public static final Predicate ORDER_IS_STAT_BY_PROPERTY_TERM_PREDICATE = new ModelPropertyPredicate(WorklistOrder.IsStat, Operator.EQUALS);

	/**
	 * Keeps an order only when at least one step of any of its requested procedures satisfies the
	 * query, so an order with no procedures or no steps is always dropped.
	 */
	public static List<WorklistOrder> filterOrders(Collection<WorklistOrder> worklistOrders, Match query) {
		return CollectionUtilities.filter(worklistOrders, createWorklistMatchPredicate(query));
	}

	public static List<WorklistRequestedProcedure> filterProcedures(Collection<WorklistRequestedProcedure> allProcedures,
			Match query) {
		return CollectionUtilities.filter(allProcedures, createWorklistProcedureMatchPredicate(query));
	}

	/**
	 * The predicate casts every element to WorklistOrder, so the collection must hold only orders
	 * or evaluate throws ClassCastException.
	 */
	static Predicate createWorklistMatchPredicate(final Match query) {
		return new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				return evaluateMatchAcrossSteps(query, (WorklistOrder) object);
			}
		};
	}

	/**
	 * Same as the order predicate but casts each element to WorklistRequestedProcedure and
	 * searches only that procedure's steps.
	 */
	static Predicate createWorklistProcedureMatchPredicate(final Match query) {
		return new Predicate() {
			@Override
			public boolean evaluate(Object object) {
				return evaluateMatchAcrossSteps(query, (WorklistRequestedProcedure) object);
			}
		};
	}

	public static boolean isSupported(DataModels.SearchFramework.Match query) {
		return query.isSupported(WorklistOperandLookup.WORKLIST_OPERAND_LOOKUP);
	}

	/**
	 * Walks procedures, then their steps, and returns on the first satisfying step; the query is
	 * tested against steps, never against the order object itself.
	 */
	private static boolean evaluateMatchAcrossSteps(Match query, WorklistOrder order) {
		Iterator<WorklistRequestedProcedure> procIter = order.getRequestedProcedures().iterator();
		while (procIter.hasNext()) {
			Iterator<WorklistScheduledProcedureStep> stepIter = procIter.next().getScheduledProcedureSteps().iterator();
			while (stepIter.hasNext()) {
				if (query.isSatisfied(stepIter.next(), WorklistOperandLookup.WORKLIST_OPERAND_LOOKUP)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns false for a procedure with no scheduled steps, because the loop body never runs.
	 */
	private static boolean evaluateMatchAcrossSteps(Match query, WorklistRequestedProcedure procedure) {
		for (WorklistScheduledProcedureStep step : procedure.getScheduledProcedureSteps()) {
			if (query.isSatisfied(step, WorklistOperandLookup.WORKLIST_OPERAND_LOOKUP)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPatientIdQuery(Match searchQuery) {
		return MatchUtilities.isOneClauseAndSatisifiesPredicateAtLeastOnce(searchQuery, PATIENT_ID_TERM_PREDICATE);
	}

	/**
	 * Stricter than isPatientIdQuery: the query must have exactly one clause holding at most one
	 * term, and that term must match PATIENT_ID_TERM_PREDICATE.
	 */
	public static boolean containsOnlyPatientIdQuery(Match searchQuery) {
		return isSingleClauseAndPredicate(searchQuery, PATIENT_ID_TERM_PREDICATE);
	}

	public static boolean isAccessionNumberQuery(Match searchQuery) {
		return MatchUtilities
				.isOneClauseAndSatisifiesPredicateAtLeastOnce(searchQuery, ACCESSION_NUMBER_TERM_PREDICATE);
	}

	/**
	 * Example: one clause [PatientId EQUALS p] gives true; one clause [PatientId EQUALS p, status
	 * EQUALS s] gives false at the term count check; two clauses give false at once.
	 */
	private static boolean isSingleClauseAndPredicate(Match searchQuery, Predicate predicate) {
		if (searchQuery.getNumberOfClauses() != 1) {
			return false;
		}
		if (searchQuery.getClause(0).getNumberOfTerms() > 1) {
			return false;
		}
		return MatchUtilities.clauseContainsTerm(searchQuery.getClause(0), predicate);
	}

	/**
	 * Throws IllegalArgumentException, with the query's string form in the message, when no
	 * PatientId EQUALS value is found.
	 */
	public static String getQueryPatientId(Match searchQuery) {
		Optional<String> patientId = MatchUtilities.getQueryValue(searchQuery, PATIENT_ID_TERM_PREDICATE);
		if (patientId.isPresent()) {
			return patientId.get();
		}
		throw new IllegalArgumentException("Match expression does not contain a patient ID term: "
				+ ComparableMatch.getStringEquivalent(searchQuery));
	}

	public static String getQueryAccessionNumber(Match searchQuery) {
		Optional<String> accessionNumber = MatchUtilities.getQueryValue(searchQuery, ACCESSION_NUMBER_TERM_PREDICATE);
		if (accessionNumber.isPresent()) {
			return accessionNumber.get();
		}
		throw new IllegalArgumentException("Match expression does not contain an accession number term: "
				+ ComparableMatch.getStringEquivalent(searchQuery));
	}

	/**
	 * Inspects all clauses, and lists any status that matches status property and term operator.
	 */
	public static List<String> getStatusesFromTerms(Match searchQuery) throws UnsupportedQueryServiceException {
		// Two predicate lists are used, one for step status and one for computed order status,
		// each covering EQUALS and EXACTLYIN; a clause may hold one term from each list, but two
		// from the same list throws.
		List<List<ModelPropertyPredicate>> predicateLists = new ArrayList<List<ModelPropertyPredicate>>();
		predicateLists.add(CollectionUtilities.finalList(STATUS_EQUALS_PREDICATE, STATUS_EXACTLYIN_PREDICATE));
		predicateLists.add(CollectionUtilities.finalList(COMPUTED_ORDER_STATUS_EQUALS_PREDICATE,
				COMPUTED_ORDER_STATUS_EXACTLYIN_PREDICATE));
		// Example: clauses [status EQUALS A] and [computedStatus EXACTLYIN joined(B,C)] give A
		// followed by the values split from the joined operand; if any clause has no status term
		// at all, the result is empty.
		return getValuesFromTermsForPredicateLists(searchQuery, predicateLists, false);
	}

	public static boolean isAccessionNumberListQuery(Match query) throws UnsupportedQueryServiceException {
		return isAccessionNumberListQuery(ImmutableList.of(query));
	}

	/**
	 * Returns false for an empty list of queries, since no values are then collected.
	 */
	public static boolean isAccessionNumberListQuery(List<Match> searchQueries) throws UnsupportedQueryServiceException {
		return !getAccessionNumbersFromTerms(searchQueries).isEmpty();
	}

	/**
	 * All or nothing: if any query lacks an EXACTLYIN accession term in some clause, the whole
	 * result is empty; values from different queries are appended in order and duplicates are
	 * kept.
	 */
	public static Collection<String> getAccessionNumbersFromTerms(List<Match> searchQueries)
			throws UnsupportedQueryServiceException {

		List<ModelPropertyPredicate> predicate = CollectionUtilities.finalList(ACCESSION_NUMBER_LIST_TERM_PREDICATE);
		Collection<String> accessionNumberList = new ArrayList<String>();
		for (Match query : searchQueries) {
			List<String> accessionNumberForQueryList = getValuesFromTerms(query, predicate, false);
			if (accessionNumberForQueryList.isEmpty()) {
				return Collections.emptyList();
			}
			accessionNumberList.addAll(accessionNumberForQueryList);
		}
		return accessionNumberList;
	}

	/**
	 * Only RecordedBy terms with COLLECTION_CONTAINS_EXACTLY count, and a clause with two such
	 * terms throws UnsupportedQueryServiceException.
	 */
	public static List<String> getRecordedByUserNameFromTerms(Match query) throws UnsupportedQueryServiceException {
		return getValuesFromTerms(query,
				CollectionUtilities.finalList(RECORDED_BY_USER_TERM_PREDICATE), false);
	}

	/**
	 * Passing true allows several lower-bound terms per clause; all their values are returned in
	 * clause order, unsorted.
	 */
	public static List<String> getLowerBoundRecordingDateFromTerms(Match query) throws UnsupportedQueryServiceException {
		return getValuesFromTerms(query,
				CollectionUtilities.finalList(LOWER_RECORDED_DATE_USER_TERM_PREDICATE), true);
	}
	
	public static List<String> getHigherBoundRecordingDateFromTerms(Match query) throws UnsupportedQueryServiceException {
		return getValuesFromTerms(query,
				CollectionUtilities.finalList(HIGHER_RECORDED_DATE_USER_TERM_PREDICATE), true);
	}
	
	/**
	 * Wraps the single predicate list in an outer list so it can share the multi-list path.
	 */
	private static List<String> getValuesFromTerms(Match searchQuery, List<ModelPropertyPredicate> predicate,
			boolean allowNonSatisfyingAdditionalClause) throws UnsupportedQueryServiceException {
		List<List<ModelPropertyPredicate>> predicateLists = new ArrayList<List<ModelPropertyPredicate>>();
		predicateLists.add(predicate);
		return getValuesFromTermsForPredicateLists(searchQuery, predicateLists, allowNonSatisfyingAdditionalClause);
	}

	/**
	 * The flag only turns off the more-than-one-term check; a clause with no matching term still
	 * makes the whole result empty.
	 */
	private static List<String> getValuesFromTermsForPredicateLists(Match searchQuery,
			List<List<ModelPropertyPredicate>> predicates, boolean allowNonSatisfyingAdditionalClause)
			throws UnsupportedQueryServiceException {
		// Indexed as [predicate list][clause][term]; the loops below rely on each predicate list's
		// entry holding one term list per clause, in clause order, because j indexes
		// allSatisfyingTermsByClause.
		List<List<List<Term>>> accessionTermLists = getMatchingTermsPerPredicateList(searchQuery, predicates);

		// build list of terms per clause
		List<List<Term>> allSatisfyingTermsByClause = new ArrayList<List<Term>>();
		// One empty list per clause is created up front, so a clause that no predicate list
		// matched stays empty and triggers the empty result in extractValuesFromTerms.
		for (int i = 0; i < searchQuery.getNumberOfClauses(); i++) {
			allSatisfyingTermsByClause.add(new ArrayList<Term>());
		}

		for (int i = 0; i < accessionTermLists.size(); i++) {
			List<List<Term>> clauseList = accessionTermLists.get(i);
			for (int j = 0; j < clauseList.size(); j++) {
				// The check is made per predicate list, so one term from each of several lists in
				// the same clause is allowed and all of them are merged.
				if (!allowNonSatisfyingAdditionalClause && clauseList.get(j).size() > 1) {
					throwTooManyTermsException(searchQuery, predicates.get(i), clauseList.get(j));
				}
				allSatisfyingTermsByClause.get(j).addAll(clauseList.get(j));
			}
		}
		return extractValuesFromTerms(allSatisfyingTermsByClause);
	}

	/**
	 * A query with zero clauses yields an empty list, since the loop never adds anything.
	 */
	private static List<String> extractValuesFromTerms(List<List<Term>> allSatisfyingTermsByClause) throws UnsupportedQueryServiceException {
		List<String> results = new ArrayList<String>();
		// extract values of satisfying terms in all clauses
		for (List<Term> satisfyingTermsForClause : allSatisfyingTermsByClause) {
			// if any clause does not have a satisfying term, query will pass so we do not provide list
			if (satisfyingTermsForClause.isEmpty()) {
				return Collections.<String> emptyList();
			}
			// otherwise, provide list of all satisfying operands
			for (Term term : satisfyingTermsForClause) {				
				// Single-valued operators contribute their raw value; EXACTLYIN is split by
				// Operator.splitOperand into separate values; any other operator throws
				// UnsupportedQueryServiceException.
				if (term.getOperator().equals(Operator.EQUALS) 
						|| term.getOperator().equals(Operator.COLLECTION_CONTAINS_EXACTLY)
						|| term.getOperator().equals(Operator.COLLECTION_CONTAINS_GREATER_OR_EQUAL)
						|| term.getOperator().equals(Operator.COLLECTION_CONTAINS_LESS_OR_EQUAL)
						|| term.getOperator().equals(Operator.GREATEREQUAL)
						|| term.getOperator().equals(Operator.LESSEQUAL)
						) {
					results.add(term.getValue());
				} else if (term.getOperator().equals(Operator.EXACTLYIN)) {
					results.addAll(Operator.splitOperand(term.getValue()));
				} else {
					throw new UnsupportedQueryServiceException("Unsupported operator for attribute matching. Got "
							+ term.getOperator().getName() + " from term: " + term.toString());
				}
			}
		}
		return results;
	}

	private static List<List<List<Term>>> getMatchingTermsPerPredicateList(Match searchQuery,
			List<List<ModelPropertyPredicate>> predicates) {
		// Results are kept in the order of predicates, so index i lines up with predicates.get(i)
		// when the error message is built.
		List<List<List<Term>>> accessionTermLists = new ArrayList<List<List<Term>>>();
		for (List<ModelPropertyPredicate> predicate : predicates) {
			accessionTermLists.add(MatchUtilities.getMatchingTerms(searchQuery, predicate));
		}
		return accessionTermLists;
	}

	/**
	 * Always throws; the message joins the predicates with " or ", then gives the offending terms
	 * and the whole query.
	 */
	private static void throwTooManyTermsException(Match searchQuery,
			List<ModelPropertyPredicate> modelPropertyPredicate, List<Term> list)
			throws UnsupportedQueryServiceException {
		StringBuilder message = new StringBuilder();
		message.append("A clause can only have one term with ");
		for (int i = 0; i < modelPropertyPredicate.size(); i++) {
			if (i > 0) {
				message.append(" or ");
			}
			message.append("[" + modelPropertyPredicate.get(i) + "]");
		}
		message.append("\nGot these " + list.size() + " terms:\n");
		message.append(list.toString());
		message.append("\nFrom this match expression:\n");
		message.append(searchQuery);
		throw new UnsupportedQueryServiceException(message.toString());
	}
	
	/**
	 * Changes query in place; computeStatus selects ComputedOrderStatus instead of the step status
	 * property, and the single-status form adds an EQUALS term to every clause.
	 */
	public static void addStatusConstraints(Match query, String status, final boolean computeStatus) {
		if (computeStatus) {
			addComputedStatusConstraints(query, status);
		} else {
			addStatusConstraints(query, status);
		}
	}
	
	private static void addStatusConstraints(Match query, String status){
		MatchUtilities.addTermToAllClauses(query, buildStatusTerm(status));
	}
	
	private static void addComputedStatusConstraints(Match query, String status){
		MatchUtilities.addTermToAllClauses(query, buildComputedStatusTerm(status));
	}

	/**
	 * Rebuilds the same term the add path would build, so undoing an add needs the same status and
	 * the same flag.
	 */
	public static void removeStatusConstraints(Match query, String status, boolean computedStatus) {
		if (computedStatus) {
			removeComputedStatusConstraints(query, status);
		} else {
			removeStatusConstraints(query, status);
		}	
	}
	
	private static void removeStatusConstraints(Match query, String status){
		MatchUtilities.removeTermFromAllClauses(query, buildStatusTerm(status));
	}
	
	private static void removeComputedStatusConstraints(Match query, String status){
		MatchUtilities.removeTermFromAllClauses(query, buildComputedStatusTerm(status));
	}

	public static Term buildStatusTerm(String status) {
		return new Term(WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus.getName(), Operator.EQUALS,
				status);
	}
	
	public static Term buildComputedStatusTerm(String status) {
		return new Term(WorklistOrder.ComputedOrderStatus.getName(), Operator.EQUALS,
				status);
	}

	public static void addExcludeLockedAndReservedByOtherTerm(Match query, String username) {
		// deep copy so the altered query has all the constraints other than what we're adding
		Match lockQuery = new Match(query);
		
		// The copy is taken before this line so that lockQuery does not carry the dictatable term.
		// Example: clauses [A] and [B] become [A, dictatable], [B, dictatable], [A, lockOwner u]
		// and [B, lockOwner u], which doubles the clause count.
		MatchUtilities.addTermToAllClauses(query, buildDictatableOnlyTerm());
		MatchUtilities.addTermToAllClauses(lockQuery, buildLockedByUsernameTerm(username));
		
		// union the two queries: (query AND dictatable) OR (query AND locked by username)
		for (Clause clause : lockQuery.getClauseList()) {
			query.addClause(clause);
		}
	}

	private static Term buildDictatableOnlyTerm() {
		// A one-element list is joined so that the operand has the form CONTAINSANY expects for
		// LockState.
		String operand = Operator.joinOperand(CollectionUtilities.finalList("dictatable"));
		return new Term(WorklistRequestedProcedure.LockState.getName(), Operator.CONTAINSANY, operand);
	}

	private static Term buildLockedByUsernameTerm(String username) {
		return new Term(WorklistRequestedProcedure.LockOwner.getName(), Operator.EQUALS, username);
	}
	
	/**
	 * The collection forms build one EXACTLYIN term that holds all the statuses joined together,
	 * not one term per status.
	 */
	public static void addStatusConstraints(Match query, Collection<String> statuses, final boolean computeStatus) {
		if (computeStatus) {
			addComputedStatusConstraints(query, statuses);
		} else {
			addStatusConstraints(query, statuses);
		}
	}
	
	private static void addStatusConstraints(Match query, Collection<String> statuses){
		MatchUtilities.addTermToAllClauses(query, buildStatusTerm(statuses));
	}
	
	private static void addComputedStatusConstraints(Match query, Collection<String> statuses){
		MatchUtilities.addTermToAllClauses(query, buildComputedStatusTerm(statuses));
	}

	public static void removeStatusConstraints(Match query, Collection<String> statuses, boolean computedStatus) {
		if (computedStatus) {
			removeComputedStatusConstraints(query, statuses);
		} else {
			removeStatusConstraints(query, statuses);
		}	
	}
	
	private static void removeStatusConstraints(Match query, Collection<String> statuses){
		MatchUtilities.removeTermFromAllClauses(query, buildStatusTerm(statuses));
	}
	
	private static void removeComputedStatusConstraints(Match query, Collection<String> statuses){
		MatchUtilities.removeTermFromAllClauses(query, buildComputedStatusTerm(statuses));
	}

	public static Term buildStatusTerm(Collection<String> statuses) {
		return new Term(WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus.getName(), Operator.EXACTLYIN,
				Operator.joinOperand(statuses));
	}
	
	public static Term buildComputedStatusTerm(Collection<String> statuses) {
		return new Term(WorklistOrder.ComputedOrderStatus.getName(), Operator.EXACTLYIN,
				Operator.joinOperand(statuses));
	}
	
	/**
	 * Only the accession number of the id is used.
	 */
	public static Match buildOrderMatchQuery(WorkflowItemId m_orderId) {
		return WorklistSearchUtilities.buildOrderMatchQuery(m_orderId.getAccessionNumber());
	}
	
	public static Match buildOrderMatchQuery(String accessionNumber){
		return new Match(new Clause(buildAccessionNumberEqualityTerm(accessionNumber)));
	}
	
	public static Match buildPatientIdMatch(String patientId){
		return new Match(new Clause(buildPatientIdEqualTerm(patientId)));
	}
	
	/**
	 * Both terms go into one clause, so a matching item must satisfy both the patient ID and the
	 * accession number.
	 */
	public static Match buildPatientIdAndAccessionMatch(String patientId, String accessionNumber){
		return new Match(new Clause(CollectionUtilities.finalList(buildPatientIdEqualTerm(patientId), buildAccessionNumberEqualityTerm(accessionNumber))));
	}
	public static Term buildPatientIdEqualTerm(String patientId) {
		return new Term(WorklistPatient.PatientId.getName(), Operator.EQUALS, patientId);
	}

	public static Term buildAccessionNumberEqualityTerm(String m_accessionNumber) {
		return new Term(WorklistOrder.AccessionNumber.getName(), Operator.EQUALS, m_accessionNumber);
	}
	
	public static Term buildAccessionNumberEqualityTerm(Collection<String> accessionNumbers) {
		return new Term(WorklistOrder.AccessionNumber.getName(), Operator.EXACTLYIN, Operator.joinOperand(accessionNumbers));
	}
	
	public static Term buildRecordedByUserNameContainsTerm(String user){
		return new Term(WorklistAudioInfo.RecordedBy.getName(), Operator.COLLECTION_CONTAINS_EXACTLY, user);
	}
	
	/**
	 * The Date overload converts through Term.getValueFromDate, while the String overload expects
	 * a value that is already in that form.
	 */
	public static Term buildLowerBoundRecordingDateContainsTerm(Date date){
		return new Term(WorklistAudioInfo.RecordingDate.getName(), Operator.COLLECTION_CONTAINS_GREATER_OR_EQUAL, Term.getValueFromDate(date));
	}
	
	public static Term buildLowerBoundRecordingDateContainsTerm(String date){
		return new Term(WorklistAudioInfo.RecordingDate.getName(), Operator.COLLECTION_CONTAINS_GREATER_OR_EQUAL, date);
	}
	
	public static Term buildHigherBoundRecordingDateContainsTerm(Date date){
		return new Term(WorklistAudioInfo.RecordingDate.getName(), Operator.COLLECTION_CONTAINS_LESS_OR_EQUAL, Term.getValueFromDate(date));
	}

	/**
	 * One MatchResult per query, in input order; every query is filtered and counted, even one
	 * that isSupported rejects, whose negated result is passed along with the count.
	 */
	public static List<MatchResult<Integer>> getNumberOfMatchingOrders(List<Match> queries, Collection<WorklistOrder> orders) {
		List<MatchResult<Integer>> results = new ArrayList<MatchResult<Integer>>(queries.size());
		for (Match query : queries) {
			List<WorklistOrder> orderMatches = WorklistSearchUtilities.filterOrders(orders, query);
			results.add(MatchResult.create(query, orderMatches.size(), !WorklistSearchUtilities.isSupported(query), false));
		}

		return results;
	}
	
	/**
	 * The caller chooses the field; the date is stored as a string through Term.getValueFromDate,
	 * in the same way as the recording-date bounds.
	 */
	public static Term buildStudyDateLowerBoundTerm(String fieldName, Date lowerBound) {
		return new Term(
				fieldName,
				Operator.GREATEREQUAL, 
				Term.getValueFromDate(lowerBound));
	}
	
	public static Term buildStudyDateHigherBoundTerm(String fieldName, Date higherBound) {
		return new Term(
				fieldName,
				Operator.LESSEQUAL, 
				Term.getValueFromDate(higherBound));
	}
	
	/**
	 * Returns null for an empty set; a one-element set returns that element for either bound.
	 */
	public static String getBoundingDate(Set<String> dateList, boolean isHigherBound){
		if (dateList.isEmpty()){
			return null;
		}
		
		// after sorting, the lower bound is the first item and the higher bound is the last item
		int boundingIndex = 0;
		List<String> sortedList = CollectionUtilities.sort(dateList);
		if (isHigherBound){
			boundingIndex = sortedList.size() - 1;
		}
		return sortedList.get(boundingIndex);
	}
	
	/**
	 * Tries RequestedDateTime, then ObservationDateTime, then CompletionDateTime, and the first
	 * property for which every match has both bounds wins; null if none qualifies. A clause with
	 * two bound terms for a property being tried throws, even if a later property would have
	 * succeeded.
	 */
	public static StudyDateQueryParams getStudyDateQueryParams(List<Match> matches) throws UnsupportedQueryServiceException {
		StudyDateQueryParams params;
		
		params = extractStudyDateQueryParams(
				matches, 
				REQUESTED_DATE_GREATEREQUAL_TERM_PREDICATE, 
				REQUESTED_DATE_LESSEQUAL_TERM_PREDICATE, 
				WorklistScheduledProcedureStep.RequestedDateTime);
		if (params != null){
			return params;
		}
		
		params = extractStudyDateQueryParams(
				matches, 
				OBSERVATION_DATE_GREATEREQUAL_TERM_PREDICATE, 
				OBSERVATION_DATE_LESSEQUAL_TERM_PREDICATE, 
				WorklistScheduledProcedureStep.ObservationDateTime);
		if (params != null){
			return params;
		}
		
		params = extractStudyDateQueryParams(
				matches, 
				COMPLETION_DATE_GREATEREQUAL_TERM_PREDICATE, 
				COMPLETION_DATE_LESSEQUAL_TERM_PREDICATE, 
				WorklistScheduledProcedureStep.CompletionDateTime);
		return params;
	}
	
	/**
	 * True exactly when getStudyDateQueryParams finds a date range for some property.
	 */
	public static boolean isOverviewQuery(List<Match> matches) throws UnsupportedQueryServiceException{
		StudyDateQueryParams params = getStudyDateQueryParams(matches);
		
		if (params == null){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns null for an empty list, or as soon as any match lacks either bound; otherwise widens
	 * to the earliest start and latest end. Example: day 5 to day 10 and day 1 to day 7 give day 1
	 * to day 10.
	 */
	private static StudyDateQueryParams extractStudyDateQueryParams(List<Match> matches, ModelPropertyPredicate lowerBoundPredicate, ModelPropertyPredicate higherBoundPredicate, WorklistScheduledProcedureStep.ScheduledProcedureStepProperty filterProperty) throws UnsupportedQueryServiceException {
		StudyDateQueryParams params = null;
		for (Match match: matches){
			StudyDateQueryParams matchParams = extractStudyDateQueryParams(match, lowerBoundPredicate, higherBoundPredicate, filterProperty);
			if (matchParams == null){
				return null;
			}
			if (params == null){
				params = matchParams;
			} else {
				Date minDate = params.getStartDate().before(matchParams.getStartDate()) ? params.getStartDate() : matchParams.getStartDate();
				Date maxDate = params.getEndDate().after(matchParams.getEndDate()) ? params.getEndDate() : matchParams.getEndDate();
				params = new StudyDateQueryParams(filterProperty, minDate, maxDate);
			}
		}
		
		return params;
	}
	
	/**
	 * Lower bounds come from GREATEREQUAL terms and upper bounds from LESSEQUAL terms across all
	 * clauses, and every clause needs one of each or the result is null. Then the smallest lower
	 * bound becomes the start and the largest upper bound the end. Example: clauses with bounds 3
	 * to 8 and 1 to 6 give 1 to 8.
	 */
	private static StudyDateQueryParams extractStudyDateQueryParams(Match match, ModelPropertyPredicate lowerBoundPredicate, ModelPropertyPredicate higherBoundPredicate, WorklistScheduledProcedureStep.ScheduledProcedureStepProperty filterProperty) throws UnsupportedQueryServiceException {
		Set<String> greaterDateList = new HashSet<String>();
		greaterDateList.addAll(getValuesFromTerms(match,
				CollectionUtilities.finalList(lowerBoundPredicate), false));
		if (greaterDateList.isEmpty()){
			return null;
		}
		Set<String> lesserDateList = new HashSet<String>();
		lesserDateList.addAll(getValuesFromTerms(match,
				CollectionUtilities.finalList(higherBoundPredicate), false));
		if (lesserDateList.isEmpty()){
			return null;
		}
		Date maxDate = Term.getValueAsDate(getBoundingDate(greaterDateList, false));
		Date minDate = Term.getValueAsDate(getBoundingDate(lesserDateList, true));
		// Despite their names, maxDate holds the start and minDate holds the end, matching the
		// argument order used in the multi-match merge.
		return new StudyDateQueryParams(filterProperty, maxDate, minDate);
	}
}
