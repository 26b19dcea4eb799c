/*
 * Wraps the template document model fetch in a Callable so the fetch can be handed to anything
 * that runs a Callable. call simply delegates to the persistence utilities, which return an empty
 * collection when the service throws a ServiceException.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.rwl.dataservice.WorklistDataService;

import java.util.Collection;
import java.util.concurrent.Callable;

final class DocumentModelRetrieverCallable implements Callable<Collection<TemplateDocumentModel>>
{
	final WorklistDataService worklistDataService;

	DocumentModelRetrieverCallable(WorklistDataService worklistDataService)
	{
		super();
		this.worklistDataService = worklistDataService;
	}

	
	@Override
	public Collection<TemplateDocumentModel> call()
		throws Exception
	{
		return RwlMultiMethodReportTemplatePersistanceUtils.fetchTemplateDocModels(worklistDataService);
	}
}
