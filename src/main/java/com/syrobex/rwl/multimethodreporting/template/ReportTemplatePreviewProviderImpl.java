/*
 * Builds one preview per template in the injected collection, in its iteration order, pairing each
 * template's descriptor with its own content or, when that is absent, the base template's content,
 * and returns them as an immutable list.
 */
package com.syrobex.rwl.multimethodreporting.template;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplates;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;

import java.util.List;

public class ReportTemplatePreviewProviderImpl implements ReportTemplatePreviewProvider {

	private final MultiMethodDictationTemplates mTemplates;

	public ReportTemplatePreviewProviderImpl(MultiMethodDictationTemplates templates) {
		mTemplates = Preconditions.checkNotNull(templates);
	}

	@Override
	public List<MultiMethodTemplatePreview> getTemplatePreviews() {
		// The Guava builder rejects null previews, and callers cannot modify the returned list.
		ImmutableList.Builder<MultiMethodTemplatePreview> previews = ImmutableList.builder();
		for (MultiMethodDictationTemplate template : mTemplates.getTemplates()) {
			previews.add(new MultiMethodTemplatePreview(template.getDescriptor(), MultiMethodDictationTemplate.getTemplateContentWithFallbackToBaseTemplateContent(template)));
		}
		return previews.build();
	}
}
