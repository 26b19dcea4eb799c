/*
 * Wraps one long identifier as a value object whose equality and hash depend only on that number.
 */
package com.syrobex.ivservice.protocol.alm.models;

public class MelvaVoAlmPersistenceId {
    private long mPersistenceId;

    public MelvaVoAlmPersistenceId(long particleDab) {
    	mPersistenceId = particleDab;
    }
    
    public long getPersistenceId() {
    	return mPersistenceId;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit value into an int by XOR of its high and low halves, as Long.hashCode
		// does. For example, id 1 gives 0 ^ 1 = 1, then 31*1 + 1 = 32.
		result = prime * result + (int) (mPersistenceId ^ (mPersistenceId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match keeps equality symmetric between this class and any subclass.
		if (getClass() != obj.getClass()) {
			return false;
		}
		MelvaVoAlmPersistenceId other = (MelvaVoAlmPersistenceId) obj;
		if (mPersistenceId != other.mPersistenceId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "MelvaVoAlmPersistenceId [mPersistenceId=" + mPersistenceId + "]";
	}
}
