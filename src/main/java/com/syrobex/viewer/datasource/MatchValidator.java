/*
 * Checks and cleans search Match expressions before they are run. The expression must have exactly
 * one clause, with no repeated searchable attribute. StudyDate terms may use at most one each of
 * GREATEREQUAL, LESSEQUAL and EQUALS and no other operator. EXACTLYIN, CONTAINSANY and CONTAINSALL
 * are restricted. validationError returns the first problem as text, and validate turns it into an
 * IllegalArgumentException. stripUnknownAttributes separately drops terms naming no known
 * DicomAttribute.
 */
package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class MatchValidator {

    /**
     * Attributes that may appear at most once in the clause. Terms on any other attribute,
     * StudyDate included, skip the duplicate check.
     */
    private static final Set SEARCHABLE_ATTRIBUTES;
    /**
     * The only attributes allowed with EXACTLYIN. SOPInstanceUID is here although it is not in the
     * searchable set.
     */
    private static final Set EXACTLY_IN_ATTRIBUTES;
    static {
        // Both raw sets hold names from getName and are compared with Term.getAttribute strings.
        // They are wrapped unmodifiable once filled.
        Set searchableAttributes = new HashSet();
        searchableAttributes.add(DicomAttribute.PatientName.getName());
        searchableAttributes.add(DicomAttribute.PatientID.getName());
        searchableAttributes.add(DicomAttribute.SeriesInstanceUID.getName());
        searchableAttributes.add(DicomAttribute.StudyInstanceUID.getName());
        searchableAttributes.add(DicomAttribute.ModalitiesInStudy.getName());
        searchableAttributes.add(DicomAttribute.StudyDescription.getName());
        SEARCHABLE_ATTRIBUTES = Collections.unmodifiableSet(searchableAttributes);

        Set exactlyInAttributes = new HashSet();
        exactlyInAttributes.add(DicomAttribute.ModalitiesInStudy.getName());
        exactlyInAttributes.add(DicomAttribute.SeriesInstanceUID.getName());
        exactlyInAttributes.add(DicomAttribute.StudyInstanceUID.getName());
        exactlyInAttributes.add(DicomAttribute.PatientID.getName());
        exactlyInAttributes.add(DicomAttribute.SOPInstanceUID.getName());
        EXACTLY_IN_ATTRIBUTES = Collections.unmodifiableSet(exactlyInAttributes);
    }

    /**
     * Checks that the match expression has a single clause without duplicate searchable attributes, with valid study
     * date terms and with allowed operators.
     *
     * @param expression the match expression to check
     * @return a description of the problem, or an empty string if the expression is valid
     */
    public static String validationError(Match expression) {

        // Checked first because the later checks read clause 0 only. For example, a match with two
        // clauses returns "Too many clauses. Expected 1 got 2".
        if (expression.getClauseList().size() != 1) {
            return "Too many clauses. Expected 1 got " + expression.getClauseList().size();
        }

        // Checks stop at the first non-blank message, so a duplicate is reported ahead of study
        // date and operator problems.
        String error = findDuplicateError(expression);

        if (!StringCheck.isStringBlank(error)) {
            return error;
        }

        error = findStudyDateError(expression);

        if (!StringCheck.isStringBlank(error)) {
            return error;
        }

        return findOperatorError(expression);
    }

    private static String findOperatorError(Match expression) {

        // Returns the problem for the first offending term in clause order. CONTAINSANY is
        // rejected on any attribute, and CONTAINSALL passes only when Operator.splitOperand yields
        // at most one value.
        for (Term nestedTerm : expression.getClause(0).getTermList()) {

            if (nestedTerm.getOperator() == Operator.EXACTLYIN
                    && !EXACTLY_IN_ATTRIBUTES.contains(nestedTerm.getAttribute())) {
                return nestedTerm.getAttribute() + " is not allowed to use " + Operator.EXACTLYIN;
            }
            if (nestedTerm.getOperator() == Operator.CONTAINSANY) {
                return Operator.CONTAINSANY + " Operator is not allowed.";
            }
            if (nestedTerm.getOperator() == Operator.CONTAINSALL
                    && Operator.splitOperand(nestedTerm.getValue()).size() > 1) {

                return nestedTerm.getAttribute() + " is trying to pass multiple values with the "
                        + Operator.CONTAINSALL + " Operator, for value: " + nestedTerm.getValue();
            }
        }

        return "";
    }

    private static String findDuplicateError(Match expression) {

        Set attributes = new HashSet();

        for (Term nestedTerm : expression.getClause(0).getTermList()) {

            String attribute = nestedTerm.getAttribute();

            if (!SEARCHABLE_ATTRIBUTES.contains(attribute)) {
                continue;
            }

            // Example: the terms PatientName, StudyDate, PatientName fail at the third term. Two
            // StudyDate terms never reach this point.
            if (attributes.contains(attribute)) {
                return "Duplicate term: " + attribute;
            }

            attributes.add(attribute);
        }

        return "";
    }

    public static void validate(Match expression) {
        // A blank string means valid; any other message is wrapped with a prefix and thrown.
        String error = validationError(expression);
        if (!StringCheck.isStringBlank(error)) {
            throw new IllegalArgumentException("Match expression is badly formed: " + error);
        }
    }

    /**
     * Checks that study date terms are not duplicated per operator and use a supported operator.
     *
     * @param expression the match expression to check
     * @return a description of the problem, or an empty string if the study date terms are valid
     */
    private static String findStudyDateError(Match expression) {

        // Slot 0 holds GREATEREQUAL, slot 1 LESSEQUAL and slot 2 EQUALS, each filled at most once.
        // One lower and one upper bound together pass, but a second lower bound is rejected.
        Term[] dateTerms = new Term[3];

        for (Term nestedTerm : expression.getClause(0).getTermList()) {

            if (!nestedTerm.getAttribute().equals(DicomAttribute.StudyDate.getName())) {
                continue;
            }
            if (nestedTerm.getOperator() == Operator.GREATEREQUAL) {

                if (dateTerms[0] != null) {
                    return "Duplicate Study date term with Operator.GREATEREQUAL";
                } else {
                    dateTerms[0] = nestedTerm;
                }
            } else if (nestedTerm.getOperator() == Operator.LESSEQUAL) {

                if (dateTerms[1] != null) {
                    return "Duplicate Study date term with Operator.LESSEQUAL";
                } else {
                    dateTerms[1] = nestedTerm;
                }
            } else if (nestedTerm.getOperator() == Operator.EQUALS) {

                if (dateTerms[2] != null) {
                    return "Duplicate Study date term with Operator.EQUALS";
                } else {
                    dateTerms[2] = nestedTerm;
                }
            } else {
                // Any other operator on StudyDate, such as EXACTLYIN, is rejected here, before
                // findOperatorError runs.
                return "Study date term expects " + Operator.GREATEREQUAL.getName() + " or "
                        + Operator.LESSEQUAL.getName() + " got " + nestedTerm.getOperator().getName();
            }
        }

        return "";
    }

    /**
     * Puts every term into one clause, so the result passes the clause count check. An empty array
     * gives one empty clause.
     */
    public static Match createMatch(Term[] terms) {

        Match match = new Match();
        Clause clause = new Clause();

        for (int i = 0; i < terms.length; ++i) {
            clause.addTerm(terms[i]);
        }

        match.addClause(clause);
        return match;
    }

    public static Match stripUnknownAttributes(Match expression) {
        // Clause count and order are kept, and only unrecognised terms are dropped, so a clause
        // can end up empty. A new Match is returned.
        List result = Lists.newArrayList();
        for (Clause clause : expression.getClauseList()) {
            List terms = clause.getTermList().stream()
                    .filter(term -> DicomAttribute.getAttributeFromName(term.getAttribute()) != null).collect(Collectors.toList());
            result.add(new Clause(terms));
        }
        return new Match(result);
    }
}
