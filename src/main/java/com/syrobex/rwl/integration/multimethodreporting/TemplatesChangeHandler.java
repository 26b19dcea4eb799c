/*
 * Reacts to a change in the dictation system's template repository. It reads the current
 * templates, logs how many there are, clears stored template associations against that list, and
 * then pushes the templates to the external application.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplates.TemplatesChangeListener;

/**
 * A listener that responds to events when the templates in the internal repository change.
 */
class TemplatesChangeHandler implements TemplatesChangeListener {
	private final MultiMethodDictationSystem dictationSystem;

	/**
	 * Constructor.
	 *
	 * @param dictationSystem Desired dictation system instance to update.
	 */
	TemplatesChangeHandler(MultiMethodDictationSystem dictationSystem) {
		this.dictationSystem = dictationSystem;
	}

	@Override
	public void dictationTemplatesChanged() {
		// The list is read once, and the same snapshot is used for logging and for clearing
		// associations.
		final ImmutableList<MultiMethodDictationTemplate> templates = dictationSystem.mDictationTemplates.getTemplates();
		printTemplateInformation(templates);
		dictationSystem.getTemplatePersister().clearObstructedTemplateAssociations(templates);
		dictationSystem.pushTemplatesToExternalApp();
	}

	private void printTemplateInformation(ImmutableList<MultiMethodDictationTemplate> templates) {
		// An empty list only changes the log level to a warning; clearing and pushing still run
		// afterwards.
		if (templates.isEmpty()) {
			DebugUtilities.printWarning("The user has no report templates (which is valid, but suspicious).");
		} else {
			DebugUtilities.printTrace("Received " + templates.size() + " report template(s) from the PACS.");
		}
	}
}
