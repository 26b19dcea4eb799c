/*
 * Runnable that selects the template repository's default template in the template selection
 * panel. It reads the repository content only when run, so running it after the repository has
 * been filled picks up the current default.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.lib.desktoputilities.persistence.Repository;

final class DefaultTemplateSelector implements Runnable {
	final Repository templateRepository;
	final TemplateSelectionPanel templateSelectionPanel;

	DefaultTemplateSelector(Repository templateRepository, TemplateSelectionPanel templateSelectionPanel) {
		this.templateRepository = templateRepository;
		this.templateSelectionPanel = templateSelectionPanel;
	}

	@Override
	public void run() {
		MultiMethodReportTemplate defaultTemplate =
				MultiMethodReportTemplateUtils.getDefaultTemplate(templateRepository.getContent());
		templateSelectionPanel.selectTemplate(defaultTemplate);
	}
}
