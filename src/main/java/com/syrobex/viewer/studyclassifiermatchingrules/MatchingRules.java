/*
 * Builds search-framework Clauses for matching rules and reads their fields back out. A clause is
 * a list of Terms named by worklist attribute. The builders add a modality term (EXACTLYIN over
 * the logical modality's codes) plus an optional procedure code, body-parts or details term. Each
 * getter scans the term list, takes the first term with its attribute and otherwise returns an
 * empty string, UNKNOWN or null. matchingClause rebuilds a stored rule into a query clause, and
 * clauseComparator orders clauses from most to least specific.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Support for constructing and translating matching rule clauses
 */
public class MatchingRules {
	
	public static final String ALL_BODY_PARTS_LABEL = "All Body Part(s)";
	/**
	 * These empty values are the getter defaults and also mean "no constraint" when passed to
	 * modalityClause.
	 */
	public static final String EMPTY_BODY_PARTS = "";
	public static final String ALL_DETAILS_LABEL = "All Details";
	public static final String EMPTY_DETAILS = "";
	
	/**
	 * Used with String.split, where a comma has no special regex meaning, and for joining values
	 * back together.
	 */
	public static final String VALUE_SEPARATOR = ",";

	/**
	 * Taking names from the WorklistRequestedProcedure fields keeps terms aligned with worklist
	 * attributes. The study description name is a literal.
	 */
	public static final String MODALITY_ATTRIBUTE = WorklistRequestedProcedure.NormalizedModality.getName();
	public static final String PROCEDURE_CODE_ATTRIBUTE = WorklistRequestedProcedure.NormalizedProcedureCode.getName();
	public static final String BODY_PARTS_ATTRIBUTE = WorklistRequestedProcedure.ProcedureBodyPartList.getName();
	public static final String DETAILS_ATTRIBUTE = WorklistRequestedProcedure.Details.getName();
	public static final String STUDY_DESCRIPTION_ATTRIBUTE = "StudyDescription";
	public static final String PROCEDURE_DESCRIPTION_ATTRIBUTE = WorklistRequestedProcedure.NormalizedProcedureDescription.getName();
	
	/**
	 * Single-term clause with no modality term; procedureDescriptionClause below builds the same
	 * shape.
	 */
	public static Clause studyDescriptionClause (Operator operator, String desc) {
		Clause clause = new Clause();
		clause.addTerm(new Term(STUDY_DESCRIPTION_ATTRIBUTE, operator, desc));
		return clause;
	}
	public static Clause procedureDescriptionClause (Operator operator, String desc) {
		Clause clause = new Clause();
		clause.addTerm(new Term(PROCEDURE_DESCRIPTION_ATTRIBUTE, operator, desc));
		return clause;
	}
	
	/**
	 * The asserts run only when assertions are enabled. The clause holds the modality term and an
	 * EQUALS procedure-code term.
	 */
	public static Clause modalityProcedureClause (LogicalModality logicalModality, String procedureCode) {
		assert logicalModality != null;
		assert !StringCheck.isStringEmpty(procedureCode);
		
		Clause clause = new Clause();
		clause.addTerm(modalityTerm(logicalModality));
		clause.addTerm(new Term(PROCEDURE_CODE_ATTRIBUTE, Operator.EQUALS, procedureCode));
		
		return clause;
	}
	
	public static Clause modalityBodyPartsClause (LogicalModality logicalModality, String bodyPartsStr, String details) {
		return modalityClause(logicalModality, bodyPartsStr, details, Operator.COLLECTION_EQUAL);
	}
	
	/**
	 * An empty body-parts string or empty details leaves that term out. "HEAD,NECK" splits into
	 * [HEAD, NECK], and Operator.joinOperand re-encodes that list as the operand.
	 */
	private static Clause modalityClause (LogicalModality logicalModality, String bodyPartsStr, String details, Operator bodyPartsOperator) {
		assert logicalModality != null;

		Clause clause = new Clause();
		clause.addTerm(modalityTerm(logicalModality));
		
		if (!StringCheck.isStringEmpty(bodyPartsStr)) {
			List<String> bodyParts = Arrays.asList(bodyPartsStr.split(VALUE_SEPARATOR));
			clause.addTerm(new Term(BODY_PARTS_ATTRIBUTE, bodyPartsOperator, Operator.joinOperand(bodyParts)));
		}
		
		if (!StringCheck.isStringEmpty(details)) {
			clause.addTerm(new Term(DETAILS_ATTRIBUTE, Operator.EQUALS, details));
		}
				
		return clause;
	}
	
	/**
	 * A stored rule with no body parts gives a clause holding only Term.FALSE. Otherwise the
	 * clause is rebuilt with the caller's body-parts operator, and details are dropped when
	 * doNotMatchDetails is set.
	 */
	public static Clause matchingClause (Clause matchingClause, Operator bodyPartsOperator, boolean doNotMatchDetails) {
		String bodyParts = getBodyParts(matchingClause);
		if (bodyParts.isEmpty()) {
			return new Clause(Term.FALSE);
		} else {
			return MatchingRules.modalityClause(MatchingRules.getModality(matchingClause), 
					bodyParts, 
					doNotMatchDetails ? EMPTY_DETAILS : getDetails(matchingClause), bodyPartsOperator);
		}
	}
	
	private static Term modalityTerm (LogicalModality logicalModality) {
		// The operand lists every modality string of the logical modality, so any of them
		// satisfies EXACTLYIN.
		return new Term(MODALITY_ATTRIBUTE, Operator.EXACTLYIN, Operator.joinOperand(logicalModality.getModalityStrings()));
	}
	
	private static Term findTerm (List<Term> list, String attribute) {
		for (Term term : list) {
			if (term.getAttribute().equals(attribute)) {
				return term;
			}
		}
		return null;
	}
	
	/**
	 * Splits the stored operand back into codes for the registry lookup. A clause without a
	 * modality term gives UNKNOWN.
	 */
	public static LogicalModality getModality (Clause clause) {
		for (Term term : clause.getTermList()) {
			if (term.getAttribute().equals(MODALITY_ATTRIBUTE)) {
				return ModalityRegistry.getInstance().findByCodes(Operator.splitOperand(term.getValue()));
			}
		}
		return LogicalModality.UNKNOWN;
	}
	
	/**
	 * Do all clauses in match have no body parts?
	 */
	public static boolean matchHasNoBodyParts (Match match) {
		// An empty clause list returns true.
		for (Clause clause : match.getClauseList()) {
			if (!EMPTY_BODY_PARTS.equals(getBodyParts(clause))) { 
				return false;
			}
		}
		return true;
	}
	
	public static String getBodyParts (Clause clause) {
		for (Term term : clause.getTermList()) {
			if (term.getAttribute().equals(BODY_PARTS_ATTRIBUTE)) {
				// Re-joins the stored operand with commas, the same form modalityClause splits
				// again in matchingClause.
				return StringJoin.collectionJoin(Operator.splitOperandOrdered(term.getValue()), VALUE_SEPARATOR);
			}
		}
		return EMPTY_BODY_PARTS;
	}
	
	public static Operator getBodyPartsOperator (Clause clause) {
		for (Term term : clause.getTermList()) {
			if (term.getAttribute().equals(BODY_PARTS_ATTRIBUTE)) {
				return term.getOperator();
			}
		}
		// Returns null when there is no body-parts term, unlike getBodyParts, which returns an
		// empty string.
		return null;
	}
	
	public static String getDetails (Clause clause) {
		for (Term term : clause.getTermList()) {
			if (term.getAttribute().equals(DETAILS_ATTRIBUTE)) {
				return term.getValue();
			}
		}
		return EMPTY_DETAILS;
	}
	
	public static String getProcedureCode (Clause clause) {
		for (Term term : clause.getTermList()) {
			if (term.getAttribute().equals(PROCEDURE_CODE_ATTRIBUTE)) {
				return term.getValue();
			}
		}
		return "";
	}
	
	public static String getStudyDescription (Clause clause) {
		for (Term term : clause.getTermList()) {
			if (term.getAttribute().equals(STUDY_DESCRIPTION_ATTRIBUTE)) {
				return term.getValue();
			}
		}
		return "";
	}
	
	public static Operator getStudyDescriptionOperator (Clause clause) {
		for (Term term : clause.getTermList()) {
			if (term.getAttribute().equals(STUDY_DESCRIPTION_ATTRIBUTE)) {
				return term.getOperator();
			}
		}
		return null;
	}
	
	/**
	 * More terms sort first: sizes 3 and 2 give 2 - 3 = -1. With equal sizes, a pair that both
	 * have body parts puts the one with more parts first. If only one has body parts, that one
	 * comes first. If neither does, the one with details comes first.
	 */
	public static Comparator<Clause> clauseComparator () {
		return new Comparator<Clause>() {
			@Override
			public int compare (Clause o1, Clause o2) {
				List<Term> termList1 = o1.getTermList();
				List<Term> termList2 = o2.getTermList();
				
				if (termList1.size() != termList2.size()) {
					return termList2.size() - termList1.size();
				}
				
				Term bodyParts1 = findTerm(termList1, BODY_PARTS_ATTRIBUTE);
				Term bodyParts2 = findTerm(termList2, BODY_PARTS_ATTRIBUTE);
				
				if (bodyParts1 != null && bodyParts2 != null) {
					List<String> bodyPartsList1 = Operator.splitOperandOrdered(bodyParts1.getValue());
					List<String> bodyPartsList2 = Operator.splitOperandOrdered(bodyParts2.getValue());
					return bodyPartsList2.size() - bodyPartsList1.size();
				} else if (bodyParts1 == null && bodyParts2 == null) {
					Term details1 = findTerm(termList1, DETAILS_ATTRIBUTE);
					Term details2 = findTerm(termList2, DETAILS_ATTRIBUTE);
					
					// Both or neither having details counts as equal.
					if ((details1 != null && details2 != null) || (details1 == null && details2 == null)) {
						return 0;
					}
					return details1 != null ? -1 : 1;
				} 
				if (bodyParts1 == null) {
					return 1;
				}
				if (bodyParts2 == null) {
					return -1;
				}
				return 0;
			}
		};
	}
}
