/*
 * Reads and writes modality, organization code and procedure description search terms on the first
 * clause of a template association's match. Each setter removes every term with that attribute and
 * then adds the new term only if it is not null and its value is not blank, so a blank value
 * clears the criterion. Getters return the value of the first matching term, or null. Modality and
 * organization go through convertor objects that map between their values and terms; the "all"
 * value maps to no term.
 */
package com.syrobex.rwl.multimethodreporting.template;

import static com.syrobex.lib.logging.DebugUtilities.printDebug;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Modality;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import java.util.Collection;
import java.util.Iterator;

public class ManageTemplateUtils {

	/**
	 * Terms are matched by these attribute names, taken from the worklist field names.
	 */
	public static final String MODALITY = WorklistScheduledProcedureStep.Modality.getName();
	public static final String ORGANIZATION_CODE = WorklistOrder.OrganizationCode.getName();
	private static final String PROCEDURE_DESCRIPTION = WorklistRequestedProcedure.StudyDescription.getName();

	/**
	 * The convertors hold no fields, so one shared instance of each serves every call.
	 */
	private static final TemplateRowConvertor<Modality> TEMPLATE_ROW_MODALITY_CONVERTOR = new TemplateRowModalityConvertor();
	private static final TemplateRowConvertor<Organization> TEMPLATE_ROW_ORGANIZATION_CONVERTOR = new TemplateRowOrganizationConvertor();

	public static Modality getModality(final TemplateAssociation rowToExtract) {
		return TEMPLATE_ROW_MODALITY_CONVERTOR.extractTermValue(rowToExtract);
	}

	public static void setModality(final TemplateAssociation rowUpdateTarget, final Modality valueToSet) {
		// Setting ALL_MODALITY gives a null term, so it only removes any existing modality term.
		replaceTerm(rowUpdateTarget, MODALITY, TEMPLATE_ROW_MODALITY_CONVERTOR.convertToTerm(valueToSet));
	}

	public static String getProcedureDescription(final TemplateAssociation rowToExtract) {
		return getTermValue(rowToExtract, PROCEDURE_DESCRIPTION);
	}

	public static void setProcedureDescription(final TemplateAssociation rowUpdateTarget, final String valueToSet) {
		// A null or blank description leaves the term null, which clears the description; a given
		// one matches with CONTAINSANY, while modality and organization use EQUALS.
		Term descriptionToSet = null;
		if (!StringCheck.isStringBlank(valueToSet)) {
			descriptionToSet = new Term(PROCEDURE_DESCRIPTION, Operator.CONTAINSANY, valueToSet);
		}

		replaceTerm(rowUpdateTarget, PROCEDURE_DESCRIPTION, descriptionToSet);
	}

	public static Organization getOrganization(final TemplateAssociation rowToExtract) {
		return TEMPLATE_ROW_ORGANIZATION_CONVERTOR.extractTermValue(rowToExtract);
	}

	public static void setOrganization(final TemplateAssociation rowUpdateTarget, final Organization valueToSet) {
		replaceTerm(rowUpdateTarget, ORGANIZATION_CODE, TEMPLATE_ROW_ORGANIZATION_CONVERTOR.convertToTerm(valueToSet));
	}

	/**
	 * Removes every term with the attribute, duplicates included, before adding the replacement,
	 * so the row ends up with at most one term for it.
	 */
	private static void replaceTerm(final TemplateAssociation targetRow, final String termAttribute, final Term termToReplaceWith) {
		final Clause clauseToModify = getClause(targetRow);

		final Iterator<Term> searchTermIterator = clauseToModify.termIterator();
		while (searchTermIterator.hasNext()) {
			final Term currentTerm = searchTermIterator.next();
			if (termAttribute.equals(currentTerm.getAttribute())) {
				printTrace("Removing current [" + currentTerm.getAttribute() + "] match term");
				searchTermIterator.remove();
			}
		}

		// Covers the null term from the "all" values and blank descriptions, as well as any term
		// whose value is blank.
		if (termToReplaceWith != null && !StringCheck.isStringBlank(termToReplaceWith.getValue())) {
			clauseToModify.addTerm(termToReplaceWith);
		}
	}

	/**
	 * Creates an empty clause when the match has none, so setters always have somewhere to write;
	 * only clause 0 is read or changed.
	 */
	private static Clause getClause(final TemplateAssociation targetRow) {
		final Match rowMatch = targetRow.getMatch();
		if (rowMatch.getNumberOfClauses() == 0) {
			rowMatch.addClause(new Clause());
		}

		return rowMatch.getClause(0);
	}

	/**
	 * Package-private so the convertors can reuse it; a null row, a match without clauses, or no
	 * term with the attribute all yield null.
	 */
	static String getTermValue(final TemplateAssociation rowToSearchIn, final String termAttribute) {
		if (rowToSearchIn == null) {
			return null;
		}

		String foundValue = null;

		final Match rowMatch = rowToSearchIn.getMatch();
		// Checks for an empty clause list instead of calling getClause, so reading never adds a
		// clause to the row.
		if (rowMatch.getClauseList().isEmpty()) {
			return foundValue;
		}

		final Collection<Term> clauseTermList = rowMatch.getClause(0).getTermList();
		for (final Term clauseTerm : clauseTermList) {
			if (termAttribute.equals(clauseTerm.getAttribute())) {
				foundValue = clauseTerm.getValue();
				printDebug("Found value: [" + foundValue + "] for attribute: [" + termAttribute + "]");
				break;
			}
		}

		return foundValue;
	}

}
