/*
 * Contract for fetching the multi-modal templates that match a set of worktype codes for an owner,
 * resolved through a document model repository, with a timed shutdown.
 */
package com.syrobex.lib.mmodal.report.store;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.mmodal.cds.service.context.DocumentModelRepository;
import com.mmodal.cds.service.vocab.CodedValue;

import java.util.Collection;

public interface ReportTemplateRetriever {

	Collection<MultiModalTemplate> retrieveTemplates(final Collection<CodedValue> worktypes,
			final DocumentModelRepository documentModelRepository, Owner owner)
			throws MultiModalDocumentProviderException;

	void shutdown(final int timeoutInSeconds) throws InterruptedException;

}
