/*
 * Computes the ordered list of report template ids that apply to a worklist order. matchTemplate
 * first keeps the associations whose full match expression selects the order and sorts them with
 * the comparator from compareBasedMatch. It then builds a looser list: associations that pass the
 * organization-code and modality filters, plus a bare association for each base template that no
 * association references. MatchingTemplateInformation merges the two lists, strict matches first.
 * Debug listings are built only when debug output is enabled.
 */
package com.syrobex.rwl.multimethodreporting.template;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import StringUtilities.StringSearch;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.rwl.util.extractors.WorklistOrderModalityExtractor;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchingTemplateEngine implements Serializable {

	/**
	 * The comparator checks these in list order, so study description outranks modality; the first
	 * attribute that either side carries decides the order.
	 */
	static final List<String> ATTRIBUTES_BY_SPECIFICITY = CollectionUtilities.finalList(
			WorklistRequestedProcedure.StudyDescription.getName(),
			WorklistScheduledProcedureStep.Modality.getName());
	public static final MatchingTemplateInformation EMPTY_TEMPLATE_INFO = new MatchingTemplateInformation(Collections.<TemplateAssociation> emptyList(), Collections
			.<TemplateAssociation> emptyList());

	/**
	 * An association can land in both the strict and the loose list; the
	 * MatchingTemplateInformation constructor merges them through a LinkedHashSet, so each appears
	 * once, at its strict-list position.
	 */
	public static MatchingTemplateInformation matchTemplate(WorklistOrder worklistOrderContext,
			Collection<MultiMethodDictationTemplate> baseTemplates, Collection<TemplateAssociation> allAssociations) {
		printTemplateAssociations(allAssociations, "Matching for templates:", " -> ");
		// Private template ids come from baseTemplates and only break ties between strict matches
		// with equal term counts.
		List<TemplateAssociation> fullyMatchingTemplateAssociations = CollectionUtilities.sort(CollectionUtilities.filter(
				allAssociations, new WorklistTemplateMatcher(worklistOrderContext)), compareBasedMatch(extractPrivateIds(baseTemplates)));
		printTemplateAssociations(fullyMatchingTemplateAssociations, "Fully matching templates:", " => ");

		List<TemplateAssociation> filteredByModality = filterByModality(filterByOrganization(allAssociations, worklistOrderContext),
				worklistOrderContext);
		// Unconfigured templates are appended after the filtered associations, so they end up last
		// in the merged result.
		filteredByModality.addAll(createAssociationForNotConfiguredTemplates(baseTemplates, allAssociations));
		printTemplateAssociations(filteredByModality, "Other matching templates:", " => ");

		return new MatchingTemplateInformation(fullyMatchingTemplateAssociations, filteredByModality);
	}

	/**
	 * The LinkedHashMap keeps base-template order and drops every id that some association
	 * references; for example, base templates A, B, C with associations naming only B yield bare
	 * associations for A and C.
	 */
	private static Collection<TemplateAssociation> createAssociationForNotConfiguredTemplates(Collection<MultiMethodDictationTemplate> baseTemplates,
			Collection<TemplateAssociation> templateAssociations) {
		Map<String, MultiMethodDictationTemplate> baseTemplateMap = new LinkedHashMap<String, MultiMethodDictationTemplate>(baseTemplates.size());
		for (MultiMethodDictationTemplate mmdTemplate : baseTemplates) {
			baseTemplateMap.put(mmdTemplate.getTemplateId(), mmdTemplate);
		}
		for (TemplateAssociation association : templateAssociations) {
			String templateIdentifier = association.getTemplateIdentifier();
			if (baseTemplateMap.containsKey(templateIdentifier)) {
				baseTemplateMap.remove(templateIdentifier);
			}
		}

		Collection<TemplateAssociation> notConfiguredTemplates = Lists.newArrayList();
		for (MultiMethodDictationTemplate mmdTemplate : baseTemplateMap.values()) {
			notConfiguredTemplates.add(new TemplateAssociation(mmdTemplate.getTemplateId(), mmdTemplate.getDisplayName()));
		}
		return notConfiguredTemplates;

	}

	private static Set<String> extractPrivateIds(Collection<MultiMethodDictationTemplate> baseTemplates) {
		return Sets.newHashSet(Collections2.transform(Collections2.filter(baseTemplates,
				MultiMethodDictationTemplate.createPrivatePredicate()), MultiMethodDictationTemplate.createToIdFunction()));
	}

	/**
	 * Collects every distinct modality of the order; ModalityFilter then keeps associations with a
	 * matching or wildcard modality term, or with no modality term at all.
	 */
	private static List<TemplateAssociation> filterByModality(List<TemplateAssociation> associations, WorklistOrder worklistOrderContext) {
		return CollectionUtilities.filter(associations,
				new ModalityFilter(WorklistOrderModalityExtractor.extractAllUniqueModalities(worklistOrderContext)));
	}

	/* package */static List<TemplateAssociation> filterByOrganization(Collection<TemplateAssociation> associations,
			WorklistOrder worklistOrderContext) {
		String organizationCode = (String) worklistOrderContext.getProperty(WorklistOrder.OrganizationCode);

		List<TemplateAssociation> matchingTemplateAssociations = CollectionUtilities.filter(associations,
				new OrganizationCodeFilter(organizationCode));
		DebugUtilities.printTrace("Filtered " + associations.size() + " by organization, we are left with " + matchingTemplateAssociations.size());
		return matchingTemplateAssociations;
	}

	/* package */ static Comparator<TemplateAssociation> compareBasedMatch(final Set<String> privateIds) {
		return new Comparator<TemplateAssociation>() {
			@Override
			public int compare(TemplateAssociation association, TemplateAssociation otherAssociation) {
				Match matchEntity = association.getMatch();
				Match otherMatchEntity = otherAssociation.getMatch();
				List<Term> terms = matchEntity.getClauseList().get(0).getTermList();
				List<Term> otherTerms = otherMatchEntity.getClauseList().get(0).getTermList();
				// associations with more terms are more specialized and sort first
				if (terms.size() != otherTerms.size()) {
					// For example, 3 terms against 2 gives 2 - 3 = -1, so the three-term
					// association sorts ahead.
					return otherTerms.size() - terms.size();
				}

				// With equal term counts, a private template sorts ahead of a shared one.
				int comparePrivate = comparePrivate(association, otherAssociation);
				if (comparePrivate != 0) {
					return comparePrivate;
				}

				// look at the attributes by order of specificity
				for (String attribute : ATTRIBUTES_BY_SPECIFICITY) {
					boolean containsAttribute = containsAttribute(terms, attribute);
					boolean otherContainsAttribute = containsAttribute(otherTerms, attribute);
					if (containsAttribute && otherContainsAttribute) {
						// Study description ties are broken by compareStudyDescSpecificity; for
						// modality, presence on both sides counts as equal.
						if (attribute.equals(WorklistRequestedProcedure.StudyDescription.getName())) {
							Term term = findAttribute(terms, attribute);
							Term otherTerm = findAttribute(otherTerms, attribute);
							return compareStudyDescSpecificity(term, otherTerm);
						}
						// both contain the attribute, treat them as equal
						return 0;
					} else if (containsAttribute) {
						// Only this side has the attribute, so it sorts first.
						return -1;
					} else if (otherContainsAttribute) {
						return 1;
					}
				}
				// Neither side has any ranked attribute, so the pair counts as equal.
				return 0;
			}

			// Compares the number of operands from Operator.splitOperandOrdered; with 3 operands
			// against 1 it returns 1 - 3 = -2, so the side with more operands sorts first.
			private int compareStudyDescSpecificity(Term term, Term otherTerm) {
				List<String> or = Operator.splitOperandOrdered(term.getValue());
				List<String> otherOr = Operator.splitOperandOrdered(otherTerm.getValue());
				int size = or.size();
				int otherSize = otherOr.size();

				if (size != otherSize) {
					return otherSize - size;
				} else {
					// more quoted phrases means greater specificity
					int parentheses1 = StringSearch.getNumberOfQuotedPhrases(term.getValue());
					int parentheses2 = StringSearch.getNumberOfQuotedPhrases(otherTerm.getValue());

					return parentheses2 - parentheses1;
				}
			}

			// Returns -1 when only the first is private, 1 when only the second is, and 0 when
			// both or neither are.
			private int comparePrivate(TemplateAssociation association, TemplateAssociation otherAssociation) {
				boolean associationIsPrivate = privateIds.contains(association.getTemplateIdentifier());
				boolean isOtherPrivate = privateIds.contains(otherAssociation.getTemplateIdentifier());

				if (associationIsPrivate != isOtherPrivate) {
					return isOtherPrivate ? 1 : -1;
				}
				return 0;
			}
		};
	}

	static boolean containsAttribute(List<Term> terms, String attribute) {
		return (findAttribute(terms, attribute) != null);
	}

	/**
	 * Linear scan returning the first term whose attribute equals the given name, or null when
	 * none does.
	 */
	static Term findAttribute(List<Term> terms, String attribute) {
		for (Term term : terms) {
			if (term.getAttribute().equals(attribute)) {
				return term;
			}
		}
		return null;
	}

	/**
	 * Returns at once when debug is off, so no string is built; each association prints as
	 * separator, id and colon on one line, then its match on the next.
	 */
	private static void printTemplateAssociations(Collection<TemplateAssociation> associations, String messageIntro, String templateSeparator) {
		if (!DebugUtilities.canPrintDebug()) {
			return;
		}
		StringBuilder result = new StringBuilder(messageIntro);

		if (associations.isEmpty()) {
			result.append(" None");
		} else {
			for (TemplateAssociation association : associations) {
				result.append("\n");
				result.append(templateSeparator + association.getTemplateIdentifier() + ":");
				result.append("\n");
				result.append(association.getMatch());
			}
		}
		DebugUtilities.printDebug(result.toString());
	}
}
