/*
 * Loads the current user's report template document models from the worklist data service. The
 * fetch first checks that version 1 of the report template service is supported. It returns an
 * empty list when that version is unsupported or when a ServiceException is thrown, so callers get
 * no failure in those cases. The Callable factory lets the same fetch run as a task.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.rwl.dataservice.RadiologistReportTemplateService;
import com.syrobex.rwl.dataservice.WorklistDataService;

import java.util.Collection;
import java.util.concurrent.Callable;

public class RwlMultiMethodReportTemplatePersistanceUtils
{

	public static Callable<Collection<TemplateDocumentModel>> createDocumentModelRetrieverCallable(
		WorklistDataService worklistDataService)
	{
		return new DocumentModelRetrieverCallable(worklistDataService);
	}

	static Collection<TemplateDocumentModel> fetchTemplateDocModels(WorklistDataService worklistDataService)
	{
		Collection<TemplateDocumentModel> docModels;
		try
		{
			String username = worklistDataService.getUser().getUsername();
			DebugUtilities.printTrace("Retrieving document models for user: " + username);
			RadiologistReportTemplateService templateService = worklistDataService.getRadiologistReportTemplateService();
			if (!templateService.supportsVersion1())
			{
				DebugUtilities
					.printTrace("Report template service version 1 not available on current PACS, returning empty document model list");
				// A new mutable list on each call, rather than a shared empty instance.
				return Lists.newArrayList();
			}
			// get() is reached only after supportsVersion1 has returned true.
			RadiologistReportTemplateService1 first = templateService.getRadiologistReportTemplateService1().get();
			docModels = first.getDocumentModels();
			DebugUtilities.printTrace("Retrieved " + docModels.size() + " document models for user " + username);
		}
		catch (ServiceException exception)
		{
			DebugUtilities.printException("Failed to load report templates from service", exception);
			// The failure is logged and swallowed; the caller cannot tell an empty result apart
			// from a failed fetch.
			docModels = Lists.newArrayList();
		}
		return docModels;

	}
}
