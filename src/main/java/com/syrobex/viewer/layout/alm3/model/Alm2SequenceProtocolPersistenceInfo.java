/*
 * Holds the persistence details of a protocol kept by the Alm2 backend, which are nothing more
 * than its Alm2SequenceProtocolDefinitionId. The getDefinitionId override narrows the interface's
 * return type, so callers holding this class get the UUID-based id without a cast.
 */
package com.syrobex.viewer.layout.alm3.model;

import java.util.Objects;

public class Alm2SequenceProtocolPersistenceInfo implements SequenceProtocolPersistenceInfo {

	private final Alm2SequenceProtocolDefinitionId	mDefinitionId;

	public Alm2SequenceProtocolPersistenceInfo(Alm2SequenceProtocolDefinitionId definitionId) {
		mDefinitionId = Objects.requireNonNull(definitionId);
	}

	@Override
	public Alm2SequenceProtocolDefinitionId getDefinitionId() {
		return mDefinitionId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mDefinitionId == null) ? 0 : mDefinitionId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(getClass() != obj.getClass()) {
			return false;
		}
		Alm2SequenceProtocolPersistenceInfo other = (Alm2SequenceProtocolPersistenceInfo) obj;
		if(mDefinitionId == null) {
			if(other.mDefinitionId != null) {
				return false;
			}
		} else if(!mDefinitionId.equals(other.mDefinitionId)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Alm2SequenceProtocolPersistenceInfo [mDefinitionId=" + mDefinitionId + "]";
	}

}
