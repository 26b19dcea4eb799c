/*
 * Wraps a UUID as the identifier of a sequence protocol definition, so it can be passed around as
 * the SequenceProtocolDefinitionId marker type. The constructor refuses null, and equality,
 * hashing and the text form all derive from that one UUID.
 */
package com.syrobex.viewer.layout.alm3.model;

import java.util.Objects;
import java.util.UUID;

public class Alm2SequenceProtocolDefinitionId implements SequenceProtocolDefinitionId {

	private UUID mSequenceProtocolId;

	public Alm2SequenceProtocolDefinitionId(UUID protocolId) {
		mSequenceProtocolId = Objects.requireNonNull(protocolId);
	}

	public UUID getSequenceProtocolId() {
		return mSequenceProtocolId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a single field the hash works out to 31 plus the UUID's hash, so a UUID hashing to
		// 10 gives 41.
		result = prime * result + ((mSequenceProtocolId == null) ? 0 : mSequenceProtocolId.hashCode());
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
		Alm2SequenceProtocolDefinitionId other = (Alm2SequenceProtocolDefinitionId) obj;
		if(mSequenceProtocolId == null) {
			if(other.mSequenceProtocolId != null) {
				return false;
			}
		} else if(!mSequenceProtocolId.equals(other.mSequenceProtocolId)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Alm2SequenceProtocolDefinitionId [mSequenceProtocolId=" + mSequenceProtocolId + "]";
	}

}
