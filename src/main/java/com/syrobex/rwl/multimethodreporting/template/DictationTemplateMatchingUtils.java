/*
 * Chooses report templates for a dictation according to its type. getMatchableTemplateIds turns
 * the type and the modality or body-part strings into matching constraints, and
 * ReportTemplateUtils then sorts the templates or picks the best one with those constraints.
 * DICTATION matches by the given strings together with "DefaultAddendum", ADDENDUM matches only
 * the "DefaultAddendum" document model, and any other type yields null, which callers turn into an
 * empty list or an absent result. Draft input uses java.util.Optional while the best-match result
 * uses Guava's Optional.
 */
package com.syrobex.rwl.multimethodreporting.template;

import static com.syrobex.rwl.multimethodreporting.template.ReportTemplateUtils.TemplateMatchingConstraint.matchByDocumentModelId;
import static com.syrobex.rwl.multimethodreporting.template.ReportTemplateUtils.TemplateMatchingConstraint.matchByIds;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateUtils.TemplateMatchingConstraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class DictationTemplateMatchingUtils {

	public static List<MultiMethodDictationTemplate> getSortedTemplateList(
		UniversalWorkflowItemId dictationId,
		DictationType dictationType,
		List<String> modalityOrBodyParts,
		Collection<MultiMethodDictationTemplate> templates) {
		List<TemplateMatchingConstraint> constraints = getMatchableTemplateIds(dictationId, dictationType, modalityOrBodyParts);
		// A null result marks an unsupported dictation type; the empty list returned here is
		// immutable.
		if (constraints == null) {
			return Collections.emptyList();
		}
		return ReportTemplateUtils.getSortedTemplateList(templates, constraints);
	}

	public static List<MultiMethodDictationTemplate> getSortedTemplateListWithLeadingDraftTemplate(
		UniversalWorkflowItemId dictationId,
		DictationType dictationType,
		List<String> modalityOrBodyParts,
		Collection<MultiMethodDictationTemplate> templates,
		Optional<MultiMethodDictationTemplate> draftTemplate) {

		// Copied into a new ArrayList so the draft can be inserted even when the sorted list is
		// immutable, such as the empty list from an unsupported type.
		ArrayList<MultiMethodDictationTemplate> result = Lists.newArrayList(getSortedTemplateList(dictationId, dictationType, modalityOrBodyParts, templates));

		draftTemplate.ifPresent((t) -> {
			// The draft always goes first: with three sorted matches the result holds four, and
			// the draft is at index 0.
			result.add(0, t);
		});
		return result;
	}

	@VisibleForTesting
	static List<TemplateMatchingConstraint> getMatchableTemplateIds(
		UniversalWorkflowItemId dictationId,
		DictationType dictationType,
		List<String> modalityOrBodyParts) {
		List<TemplateMatchingConstraint> constraints = new ArrayList<>();
		// Switching on the enum requires a non-null dictationType, or a NullPointerException is
		// thrown.
		switch (dictationType) {
			case DICTATION:
				constraints.addAll(matchByIds(modalityOrBodyParts, "DefaultAddendum"));
				break;
			case ADDENDUM:
				// Addenda ignore modalityOrBodyParts entirely.
				constraints.add(matchByDocumentModelId("DefaultAddendum"));
				break;
			default:
				DebugUtilities.printTrace(
					"Dictation: " + dictationId + " of type: " + dictationType + " does not have matching templates.");
				// Null, not an empty list, so callers can tell an unsupported type apart from a
				// supported one; both callers check for it.
				return null;
		}
		return constraints;
	}

	public static com.google.common.base.Optional<MultiMethodDictationTemplate> findBestTemplateMatch(
		UniversalWorkflowItemId dictationId,
		DictationType dictationType,
		List<String> modalityOrBodyParts,
		Collection<MultiMethodDictationTemplate> templates) {
		// Must run on the event dispatch thread.
		EventQueueUtilities.ensureEventDispatcherThread();

		// An empty collection only logs a warning; matching still runs.
		if (templates.isEmpty()) {
			DebugUtilities.printWarning(
				"The template repository has not finished initializing or encountered a problem " +
					"in its initialization or the list of templates is empty. ");
		}

		com.google.common.base.Optional<MultiMethodDictationTemplate> bestTemplate =
			getBestMatchingTemplate(dictationId, dictationType, modalityOrBodyParts, templates);
		if (bestTemplate.isPresent()) {
			DebugUtilities.printTrace("Setting " + bestTemplate + " as the template for dictation " + dictationId);
		} else {
			DebugUtilities.printTrace("No matching template found. Not setting any template for dictation " + dictationId);
		}
		return bestTemplate;
	}

	@VisibleForTesting
	static com.google.common.base.Optional<MultiMethodDictationTemplate> getBestMatchingTemplate(
		UniversalWorkflowItemId dictationId,
		DictationType dictationType,
		List<String> modalityOrBodyParts,
		Collection<MultiMethodDictationTemplate> templates) {
		List<TemplateMatchingConstraint> constraints = getMatchableTemplateIds(
			dictationId, dictationType, modalityOrBodyParts);
		if (constraints == null) {
			return com.google.common.base.Optional.absent();
		}
		// fromNullable turns a null best match from ReportTemplateUtils into absent.
		return com.google.common.base.Optional.<MultiMethodDictationTemplate> fromNullable(
			ReportTemplateUtils.getBestMatchingTemplate(templates, constraints));
	}
}
