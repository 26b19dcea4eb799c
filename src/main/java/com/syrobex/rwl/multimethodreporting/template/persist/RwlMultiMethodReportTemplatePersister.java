/*
 * Persister that creates, updates and deletes multi-method report templates through version 1 of
 * the report template service, on behalf of one user. Each operation logs a ServiceException
 * together with the template name. It then rethrows the failure as a PersistenceException whose
 * type separates revision mismatches from other service errors.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.DefaultPersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistRevisionMismatchException;
import com.syrobex.rwl.dataservice.RadiologistReportTemplateService;

public class RwlMultiMethodReportTemplatePersister implements Persister<MultiMethodReportTemplate>
{
	private final RadiologistReportTemplateService1 mTemplateService;
	private final String mUserName;

	public RwlMultiMethodReportTemplatePersister(RadiologistReportTemplateService templateService, String userName)
	{
		// Resolved once at construction, and every later operation uses this instance.
		mTemplateService = templateService.getRadiologistReportTemplateService1().get();
		mUserName = userName;
	}

	@Override
	public MultiMethodReportTemplate addItem(MultiMethodReportTemplate item)
		throws PersistenceException
	{
		try
		{
			
			// A copy of the item is sent with its id cleared, its owner set to this persister's
			// user and its revision reset to "0". The method returns the service's template, not
			// the input.
			MultiMethodReportTemplate modifiedForCreation =
				MultiMethodReportTemplateBuilder.from(item)
				.setTemplateId(null)
				.setOwner(mUserName)
				.setRevisionId("0")
				.build();
			return mTemplateService.createReportTemplate(modifiedForCreation);
		}
		catch (ServiceException e)
		{
			printTemplateError(item, "create", e);
			throw convertException(e);
		}
	}

	@Override
	public MultiMethodReportTemplate updateItem(MultiMethodReportTemplate item)
		throws PersistenceException
	{
		try
		{
			// Sent as is, including its revision id. A revision conflict reaches the caller as a
			// RevisionMismatchError.
			return mTemplateService.updateReportTemplate(item);
		}
		catch (ServiceException e)
		{
			printTemplateError(item, "update", e);
			throw convertException(e);
		}
	}

	@Override
	public boolean deleteItem(MultiMethodReportTemplate item)
		throws PersistenceException
	{
		try
		{
			return mTemplateService.deleteReportTemplate(item);
		}
		catch (ServiceException e)
		{
			printTemplateError(item, "delete", e);
			throw convertException(e);
		}
	}

	@Override
	public boolean canPersist()
	{
		// Always true, so failures show up only as exceptions from the operations.
		return true;
	}

	private static void printTemplateError(MultiMethodReportTemplate item, String operation, ServiceException e)
	{
		DebugUtilities.printException("Error while trying to " + operation + " template: " + item.getName(), e);
	}

	private static PersistenceException convertException(Exception e)
	{
		DefaultPersistenceExceptionType defaultPersistenceExceptionType;
		// The revision mismatch is tested before ServiceException because it is caught as a
		// ServiceException. In the other order it would be classed as a general service error.
		if (e instanceof RadiologistRevisionMismatchException)
		{
			defaultPersistenceExceptionType = DefaultPersistenceExceptionType.RevisionMismatchError;
		}
		else if (e instanceof ServiceException)
		{
			defaultPersistenceExceptionType = DefaultPersistenceExceptionType.GeneralServiceError;
		}
		else
		{
			defaultPersistenceExceptionType = DefaultPersistenceExceptionType.UnknownError;
		}
		return new PersistenceException(e, defaultPersistenceExceptionType);
	}
}
