/*
 * Copies the four parts of a MelvaVoAlmPersistenceInfo into fields, and readResolve builds a new
 * one from them. The persistence id is held as the domain object itself rather than unwrapped to
 * its number.
 */
package com.syrobex.ivservice.protocol.alm.transferobject;

import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceId;
import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceInfo;

import java.util.Date;

public class MelvaVoAlmPersistenceInfoTransferObject1 {

	private Date mInsertTime;
	private MelvaVoAlmPersistenceId mPersistenceId;
	private String mRevisionId;
	private Date mUpdateTime;

	public MelvaVoAlmPersistenceInfoTransferObject1() {
	}

	public MelvaVoAlmPersistenceInfoTransferObject1(MelvaVoAlmPersistenceInfo persistenceInfo) {
		mInsertTime = persistenceInfo.getInsertTime();
		mPersistenceId = persistenceInfo.getPersistenceId();
		mRevisionId = persistenceInfo.getRevisionId();
		mUpdateTime = persistenceInfo.getUpdateTime();
	}

	public MelvaVoAlmPersistenceInfo readResolve()  {
		// The constructor takes the id, the revision, the update time and then the insert time,
		// which is not the field order; swapping the two Date arguments would still compile.
		return new MelvaVoAlmPersistenceInfo(mPersistenceId, mRevisionId, mUpdateTime, mInsertTime);
	}
}
