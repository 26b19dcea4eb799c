/*
 * Declares how a worklist item's lock is acquired, cancelled or marked done; acquiring takes the
 * whole item, the other two only its id.
 */
package com.syrobex.twl.workflow.mediator;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.serialization.exception.ServiceException;

public interface Locker
{
	/**
	 * Only this method declares a ServiceException.
	 */
	void acquireLock(TranscriptionistWorklistItem item) throws ServiceException;

	void cancelLock(TranscriptionistItemId id);

	void done(TranscriptionistItemId id);

	/**
	 * Every method is empty, so code that needs a Locker can run without any locking.
	 */
	public static final Locker TEST_TRIVIAL_LOCKER = new Locker()
	{
		@Override
		public void acquireLock(final TranscriptionistWorklistItem item) throws ServiceException
		{}

		@Override
		public void cancelLock(final TranscriptionistItemId id)
		{}

		@Override
		public void done(final TranscriptionistItemId id)
		{}
	};
}
