/*
 * Wraps a non-null Long as the protocol definition identifier for the Alm3 backend, the
 * counterpart of the UUID-based Alm2 id under the same SequenceProtocolDefinitionId interface.
 */
package com.syrobex.viewer.layout.alm3.model;

import java.util.Objects;

public class Alm3SequenceProtocolDefinitionId implements SequenceProtocolDefinitionId {

	private final Long	mProtocolId;

	public Alm3SequenceProtocolDefinitionId(Long protocolId) {
		mProtocolId = Objects.requireNonNull(protocolId);
	}

	public Long getProtocolId() {
		return mProtocolId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mProtocolId == null) ? 0 : mProtocolId.hashCode());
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
		Alm3SequenceProtocolDefinitionId other = (Alm3SequenceProtocolDefinitionId) obj;
		if(mProtocolId == null) {
			if(other.mProtocolId != null) {
				return false;
			}
		} else if(!mProtocolId.equals(other.mProtocolId)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Alm3SequenceProtocolDefinitionId [mProtocolId=" + mProtocolId + "]";
	}

}
