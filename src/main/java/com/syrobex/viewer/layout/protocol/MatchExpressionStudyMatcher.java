/*
 * Decides whether a Study or a WorklistRequestedProcedure satisfies parts of a StudyMatchCriteria,
 * using static methods that keep no state. Study checks run the criteria's study-description Match
 * through Match.isFullySatisfied with a StudyOperandLookup that reads only the study description.
 * Procedure checks wrap the procedure in a one-element list and ask
 * WorklistSearchUtilities.filterProcedures whether it survives. The uniform-study-descriptor
 * variants first rebuild the criteria's Match clause by clause through
 * MatchingRules.matchingClause with a chosen operator.
 */
package com.syrobex.viewer.layout.protocol;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.OperandLookup;
import DataModels.SearchFramework.Operator;

import Viewer.StudyInfo.Study;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRules;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.Collections;

/**
 * Static checks of study match criteria: Study objects are tested on their study description,
 * worklist procedures through the worklist search filter.
 */
public class MatchExpressionStudyMatcher {

	public static boolean matchesStudyDescription(StudyMatchCriteria criteria, Study study) {
		return matches(criteria, study);
	}

	public static boolean matchesProcedureCode(StudyMatchCriteria criteria, WorklistRequestedProcedure rqproc) {
		// A null procedure yields false before the criteria is read.
		return rqproc != null && matches(rqproc, criteria.getProcedureCodeMatch());
	}

	public static boolean matchesUniformStudyDescriptor(StudyMatchCriteria criteria,
		WorklistRequestedProcedure rqproc) {
		return rqproc != null && matches(rqproc, criteria.getUniformStudyDescriptorMatch());
	}

	public static boolean matchesUniformStudyDescriptor(StudyMatchCriteria criteria, WorklistRequestedProcedure rqproc,
		Operator operator) {
		return matchesUniformStudyDescriptor(criteria, rqproc, operator, false);
	}

	/**
	 * Tries the descriptor Match as given first, then falls back to a CONTAINSANY rebuild with
	 * details ignored, so a looser match can succeed when the exact one fails.
	 */
	public static boolean matchesUniformStudyDescriptorWithPrior(WorklistRequestedProcedure rqproc,
		StudyMatchCriteria studyMatchCriteria) {
		return rqproc != null
			&& (matchesUniformStudyDescriptor(studyMatchCriteria, rqproc)
				|| matchesUniformStudyDescriptorIgnoreDetails(studyMatchCriteria, rqproc, Operator.CONTAINSANY));
	}

	private static boolean matchesUniformStudyDescriptorIgnoreDetails(StudyMatchCriteria criteria,
		WorklistRequestedProcedure rqproc, Operator operator) {
		return matchesUniformStudyDescriptor(criteria, rqproc, operator, true);
	}

	private static boolean matchesUniformStudyDescriptor(StudyMatchCriteria criteria, WorklistRequestedProcedure rqproc,
		Operator operator, boolean ignoreDetails) {
		if (rqproc == null) {
			return false;
		}
		Match usdMatch = criteria.getUniformStudyDescriptorMatch();
		// The rebuilt Match holds one clause per original clause, each made with the same operator
		// and ignoreDetails flag; an empty clause list gives an empty Match.
		Match modifiedMatch = new Match();
		for (Clause clause : usdMatch.getClauseList()) {
			modifiedMatch.addClause(MatchingRules.matchingClause(clause, operator, ignoreDetails));
		}
		return matches(rqproc, modifiedMatch);
	}

	public static boolean matches(StudyMatchCriteria criteria, Study study) {
		return matches(criteria.getStudyDescriptionMatch(), study);
	}

	public static boolean matches(WorklistRequestedProcedure rqproc, Match criteria) {
		// A Match that the worklist search cannot handle counts as no match instead of being
		// evaluated.
		if (!WorklistSearchUtilities.isSupported(criteria)) {
			return false;
		}
		// The procedure matches exactly when filtering a list holding only it leaves a non-empty
		// result.
		return !WorklistSearchUtilities.filterProcedures(Collections.singletonList(rqproc), criteria).isEmpty();
	}

	public static boolean matches(Match match, Study study) {
		return match.isFullySatisfied(study, new StudyOperandLookup());
	}

	/**
	 * Operand lookup for matching a Study. "StudyDescription" is the only supported attribute, and
	 * values are used as given.
	 */
	static class StudyOperandLookup implements OperandLookup {

		@Override
		public boolean isSupportedAttribute(String attribute) {
			return "StudyDescription".equals(attribute);
		}

		@Override
		public boolean isSupportedValue(String attribute, String value) {
			// Any value is accepted for the supported attribute; only the attribute name decides.
			return isSupportedAttribute(attribute);
		}

		@Override
		public String lookupAttribute(String attribute, Object object) {
			checkAttributeName(attribute);
			// The cast throws ClassCastException for anything but a Study, and a null description
			// becomes an empty string so clauses always compare against text.
			String text = ((Study)object).getStudyDescription();
			return text != null ? text : "";
		}

		@Override
		public String lookupValue(String attribute, String value) {
			checkAttributeName(attribute);
			return value;
		}

		private void checkAttributeName(String attribute) {
			if (!isSupportedAttribute(attribute)) {
				throw new IllegalArgumentException("Attribute name " + attribute + " is not supported.");
			}
		}

	}
}
