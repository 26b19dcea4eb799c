package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplates;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.ReportTemplateSynchronizer;

/**
 * Object responsible for synchronizing the received templates into the templates held by the dictation system.
 */
final class DictationTemplatesSynchronizer implements ReportTemplateSynchronizer {
	/**
	 * The holder that receives every list passed to synchronizeTemplates; it is fixed at
	 * construction.
	 */
	private final MultiMethodDictationTemplates dictationTemplates;

	/**
	 * Constructor.
	 *
	 * @param dictationTemplates The object holding the templates from the dictation system.
	 */
	DictationTemplatesSynchronizer(MultiMethodDictationTemplates dictationTemplates) {
		this.dictationTemplates = dictationTemplates;
	}

	@Override
	public void synchronizeTemplates(ImmutableList<MultiMethodDictationTemplate> templates) {
		// The received immutable list is passed on unchanged, with no filtering or merging here.
		// An empty list reaches the holder as is.
		dictationTemplates.setTemplates(templates);
	}

}
