package com.syrobex.rwl.multimethodreporting;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Optional;

/**
 * Overlays per-item templates read from drafts onto the repository content. setTemplateFromDraft
 * must run before the getters are read. These methods use java.util.Optional, not Guava's;
 * DictationStateManagerImpl converts with GuavaToJavaUtils.
 */
public interface DraftAugmentableTemplateRepository
{
	/**
	 * Retrieves a non-changeable {@link MultiMethodDictationTemplate} that
	 * contains the template data and Study information (but not checked against any repositories)
	 * stored within the {@link MultiMethodDraftData}, if present
	 * @param universalItemId
	 * @return the template data from draft, if present and valid
	 */
	public Optional<MultiMethodDictationTemplate> getTemplateFromDraftData(UniversalWorkflowItemId universalItemId);
	
	/**
	 * Gets a copy of the template repository content with / including the changes made .
	 * Template changes will be replaced in the list if the same systemId/description is found.
	 * Otherwise it gets added to the list returned.
	 * @param universalItemId
	 * @return the content with changes
	 */
	ImmutableSet<MultiMethodDictationTemplate> getContentWithDraftData(UniversalWorkflowItemId universalItemId);

	/**
	 * Takes an optional template read from a draft and adds it to the repository contents.
	 * If the template is not present - it removes the template data spotted in the repository.
	 * @param universalItemId the key of the study that is using the template
	 * @param template an optional template read from a draft
	 */
	void setTemplateFromDraft(UniversalWorkflowItemId universalItemId, Optional<MultiMethodDictationTemplate> template);
}
