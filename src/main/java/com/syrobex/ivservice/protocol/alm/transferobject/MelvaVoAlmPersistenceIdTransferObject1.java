/*
 * Carries a persistence id as a bare long: the constructor unwraps it with getPersistenceId, and
 * readResolve wraps the same number in a new MelvaVoAlmPersistenceId.
 */
package com.syrobex.ivservice.protocol.alm.transferobject;

import com.syrobex.ivservice.protocol.alm.models.MelvaVoAlmPersistenceId;

public class MelvaVoAlmPersistenceIdTransferObject1 {

	private long mPersistenceId;

	public MelvaVoAlmPersistenceIdTransferObject1() {
	}

	public MelvaVoAlmPersistenceIdTransferObject1(MelvaVoAlmPersistenceId persistenceId) {
		mPersistenceId = persistenceId.getPersistenceId();
	}

	public MelvaVoAlmPersistenceId readResolve() {
		return new MelvaVoAlmPersistenceId(mPersistenceId);
	}
}
