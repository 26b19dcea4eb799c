/*
 * Stores multi-method quick texts through a radiologist report template service, as a Persister.
 * Adding creates a private copy owned by the given user, while updates and deletes pass the item
 * straight to the service. Each service failure is logged and rethrown as a PersistenceException
 * whose type convertException picks from the exception class.
 */
package com.syrobex.rwl.multimethodreporting.quicktext;

import static com.google.common.base.Preconditions.checkNotNull;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.DefaultPersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistRevisionMismatchException;
import com.syrobex.rwl.dataservice.RadiologistReportTemplateService;

public class RadiologistMultiMethodQuickTextPersister implements Persister<MultiMethodQuickText> {
	private final RadiologistReportTemplateService1 mQuickTextService;
	private final String mUsername;

	public RadiologistMultiMethodQuickTextPersister(RadiologistReportTemplateService dataService, String username) {
		// The service is resolved once here through get() and reused by every call.
		mQuickTextService = checkNotNull(dataService).getRadiologistReportTemplateService1().get();
		mUsername = checkNotNull(username);
	}

	@Override
	public MultiMethodQuickText addItem(MultiMethodQuickText item) throws PersistenceException {
		try {
			// Whatever the incoming item holds, the copy has its id cleared, the owner set to
			// mUsername, scope forced to PRIVATE and revision reset to "0".
			MultiMethodQuickText privateQuickTex = MultiMethodQuickTextBuilder.from(item)
				.setId(null)
				.setOwner(mUsername)
				.setSharingScope(SharingScope.PRIVATE)
				.setRevisionId("0")
				.build();
			// Returns the service's result rather than the local copy.
			return mQuickTextService.createQuickText(privateQuickTex);
		} catch (ServiceException e) {
			DebugUtilities.printException("Error while trying to create private quick text" + item.getName(), e);
			throw convertException(e);
		}
	}

	@Override
	public MultiMethodQuickText updateItem(MultiMethodQuickText item) throws PersistenceException {
		try {
			// The item is sent unchanged; owner and sharing scope are not rewritten here, unlike
			// addItem.
			return mQuickTextService.updateQuickText(item);
		} catch (ServiceException e) {
			DebugUtilities.printException(
				"Error while trying to update quick text " + item.getName() + ", Id: " + item.getId(), e);
			throw convertException(e);
		}
	}

	@Override
	public boolean deleteItem(MultiMethodQuickText item) throws PersistenceException {
		try {
			return mQuickTextService.deleteQuickText(item.getId());
		} catch (ServiceException e) {
			DebugUtilities.printException(
				"Error while trying to delete quick text " + item.getName() + ", Id: " + item.getId(), e);
			throw convertException(e);
		}
	}

	@Override
	public boolean canPersist() {
		// Always reports that persisting is possible.
		return true;
	}

	/**
	 * The revision-mismatch check comes before the general ServiceException check so the more
	 * specific type wins; callers here pass only ServiceException, so UnknownError is not reached
	 * from them.
	 */
	private static PersistenceException convertException(Exception e) {
		DefaultPersistenceExceptionType type;
		if (e instanceof RadiologistRevisionMismatchException) {
			type = DefaultPersistenceExceptionType.RevisionMismatchError;
		} else if (e instanceof ServiceException) {
			type = DefaultPersistenceExceptionType.GeneralServiceError;
		} else {
			type = DefaultPersistenceExceptionType.UnknownError;
		}
		return new PersistenceException(e, type);
	}
}
