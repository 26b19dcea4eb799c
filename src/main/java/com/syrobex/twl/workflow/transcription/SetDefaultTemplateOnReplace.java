/*
 * One-shot listener on the template repository. The first time the repository's content is
 * replaced, it runs the default-template action and then unregisters itself, so later replacements
 * do not reset the selection.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListenerAdapter;

final class SetDefaultTemplateOnReplace extends RepositoryListenerAdapter<MultiMethodReportTemplate> {

	final Runnable setDefaultTemplateRunnable;
	final Repository templateRepository;

	SetDefaultTemplateOnReplace(Runnable setDefaultTemplateRunnable, Repository templateRepository) {
		super();
		this.setDefaultTemplateRunnable = setDefaultTemplateRunnable;
		this.templateRepository = templateRepository;
	}

	@Override
	public void contentReplaced() {
		setDefaultTemplateRunnable.run();
		// Removed only after the action returns; if the action throws, the listener stays
		// registered.
		templateRepository.removeRepositoryListener(this);
	}
}
