/*
 * Ranks report templates for a dictation. Constraints built by matchByIds or
 * matchByDocumentModelId are tested in order, and each template is placed by the first constraint
 * it meets. getBestMatchingTemplate takes the head of that ranking. The other helpers look up a
 * template by id, collect the template ids of associations, and order associations by display
 * name.
 */
package com.syrobex.rwl.multimethodreporting.template;

import com.google.common.base.Optional;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Finds and orders report templates by the constraints a dictation sets.
 */
public final class ReportTemplateUtils {

	private ReportTemplateUtils() {
	}

	/**
	 * The templates that meet a constraint, ordered by the first constraint each meets, in the
	 * order of the constraints; templates meeting none are left out.
	 */
	public static List<MultiMethodDictationTemplate> getSortedTemplateList(Collection<MultiMethodDictationTemplate> templates,
			List<TemplateMatchingConstraint> constraints) {
		List<MultiMethodDictationTemplate> sorted = new ArrayList<>();
		// The outer loop over constraints fixes the ranking; within one constraint, templates keep
		// the collection's iteration order. For example, with constraints [id B, id A] and
		// templates [A, B, C], the result is [B, A], and C is dropped.
		for (TemplateMatchingConstraint constraint : constraints) {
			for (MultiMethodDictationTemplate template : templates) {
				// The contains check keeps a template that several constraints match only at its
				// first, best position; the check relies on the template's equals.
				if (constraint.matches(template) && !sorted.contains(template)) {
					sorted.add(template);
				}
			}
		}
		return sorted;
	}

	/**
	 * The first template of the sorted list, or null when no template meets a constraint.
	 */
	public static MultiMethodDictationTemplate getBestMatchingTemplate(Collection<MultiMethodDictationTemplate> templates,
			List<TemplateMatchingConstraint> constraints) {
		List<MultiMethodDictationTemplate> sorted = getSortedTemplateList(templates, constraints);
		return sorted.isEmpty() ? null : sorted.get(0);
	}

	public static Optional<MultiMethodDictationTemplate> getTemplateById(String templateId,
			Collection<MultiMethodDictationTemplate> templates) {
		for (MultiMethodDictationTemplate template : templates) {
			// Returns the first template whose id is equal, compared exactly; an absent Optional
			// means no template has that id.
			if (template.getTemplateId().equals(templateId)) {
				return Optional.of(template);
			}
		}
		return Optional.absent();
	}

	public static List<String> getTemplateIds(List<TemplateAssociation> associations) {
		List<String> ids = new ArrayList<>(associations.size());
		for (TemplateAssociation association : associations) {
			ids.add(association.getTemplateIdentifier());
		}
		return ids;
	}

	/**
	 * Orders associations by the display name of their template, ignoring case.
	 */
	public static class TemplateByName implements Comparator<TemplateAssociation> {
		@Override
		public int compare(TemplateAssociation left, TemplateAssociation right) {
			// Null display names sort as empty strings, so they come first instead of throwing.
			return String.CASE_INSENSITIVE_ORDER.compare(Objects.toString(left.getDisplayName(), ""),
					Objects.toString(right.getDisplayName(), ""));
		}
	}

	/**
	 * A condition a template must meet to be offered for a dictation.
	 */
	public static final class TemplateMatchingConstraint {
		private final String mTemplateId;
		private final String mDocumentModelId;
		private final boolean mDocumentModelExcluded;

		private TemplateMatchingConstraint(String templateId, String documentModelId, boolean documentModelExcluded) {
			mTemplateId = templateId;
			mDocumentModelId = documentModelId;
			mDocumentModelExcluded = documentModelExcluded;
		}

		/**
		 * One constraint per id, in the same order: the template with that id, unless it is of the
		 * excluded document model.
		 */
		public static List<TemplateMatchingConstraint> matchByIds(List<String> templateIds, String excludedDocumentModelId) {
			// Each constraint pairs one id with the excluded document model, so the order of the
			// ids becomes the ranking order.
			List<TemplateMatchingConstraint> constraints = new ArrayList<>(templateIds.size());
			for (String templateId : templateIds) {
				constraints.add(new TemplateMatchingConstraint(templateId, excludedDocumentModelId, true));
			}
			return constraints;
		}

		/**
		 * Every template of the given document model.
		 */
		public static TemplateMatchingConstraint matchByDocumentModelId(String documentModelId) {
			return new TemplateMatchingConstraint(null, documentModelId, false);
		}

		public boolean matches(MultiMethodDictationTemplate template) {
			// A null template id lets every template pass this first check.
			if (mTemplateId != null && !mTemplateId.equals(template.getTemplateId())) {
				return false;
			}
			boolean ofDocumentModel = mDocumentModelId.equals(template.getDocumentModelId());
			// An excluding constraint inverts the model test: a template of the given model fails,
			// and a template of any other model passes.
			return mDocumentModelExcluded ? !ofDocumentModel : ofDocumentModel;
		}

		@Override
		public String toString() {
			return (mTemplateId == null ? "" : "template " + mTemplateId + ", ")
					+ (mDocumentModelExcluded ? "not of " : "of ") + "document model " + mDocumentModelId;
		}
	}
}
