/*
 * Wraps a sequence protocol as an entry in a selection model, using the protocol's name as the
 * item text. Equality and hashing use only the unique id of the protocol's definition, not the
 * protocol object. Two items whose protocols share a definition id are equal. Items whose protocol
 * has no definition, or a definition without an id, all compare equal to each other, since each
 * holds an empty Optional.
 */
package com.syrobex.viewer.layout.protocol.ui.protocolselection;

import com.syrobex.viewer.layout.protocol.SequenceProtocol;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public class SequenceProtocolSelectionModelItem implements SelectionModelItem {

	private final SequenceProtocol mProtocol;
	/**
	 * Computed once in the constructor, so a later change to the protocol's definition does not
	 * change this item's equality or hash.
	 */
	private final Optional<UUID> mProtocolDefinitionId;

	public SequenceProtocolSelectionModelItem(SequenceProtocol protocol) {
		// A null protocol throws NullPointerException here, before the definition id is looked up.
		mProtocol = Objects.requireNonNull(protocol);
		mProtocolDefinitionId = getProtocolDefinitionId(mProtocol);
	}

	public SequenceProtocol getSequenceProtocol() {
		return mProtocol;
	}

	@Override
	public String formatItemToString() {
		return mProtocol.getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With result fixed at 1, the hash is 31 plus the Optional's hash. An empty Optional
		// hashes to 0, so every item without a definition id hashes to 31.
		return prime * result + ((mProtocolDefinitionId == null) ? 0 : mProtocolDefinitionId.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SequenceProtocolSelectionModelItem other = (SequenceProtocolSelectionModelItem) obj;
		if (mProtocolDefinitionId == null) {
			if (other.mProtocolDefinitionId != null)
				return false;
		} else if (!mProtocolDefinitionId.equals(other.mProtocolDefinitionId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SequenceProtocolSelectionModelItem [mProtocol=" + mProtocol + ", mProtocolDefinitionId="
			+ mProtocolDefinitionId + "]";
	}

	/**
	 * Gives an empty Optional when the protocol is null, when its definition is null, or, through
	 * ofNullable, when the definition's id is null.
	 */
	private static Optional<UUID> getProtocolDefinitionId(SequenceProtocol protocol) {
		if (protocol == null) {
			return Optional.empty();
		}
		if (protocol.getSequenceProtocolDefinition() == null) {
			return Optional.empty();
		}
		return Optional.ofNullable(protocol.getSequenceProtocolDefinition().getUniqueId());
	}
}
