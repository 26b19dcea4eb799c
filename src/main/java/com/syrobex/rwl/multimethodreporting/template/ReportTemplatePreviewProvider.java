package com.syrobex.rwl.multimethodreporting.template;

import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;

import java.io.IOException;
import java.util.List;

/**
 * Supplies template previews; implementations may fail with IOException.
 */
public interface ReportTemplatePreviewProvider {

	/**
	 * Returns a list of {@link MultiMethodTemplatePreview} containing the content of the templates.
	 */
	List<MultiMethodTemplatePreview> getTemplatePreviews() throws IOException;

}
