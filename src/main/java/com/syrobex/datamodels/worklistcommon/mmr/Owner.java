/*
 * Immutable value naming an owner by type and id, compared and hashed on both fields so equal
 * owners match in sets and maps.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import java.io.Serializable;
import java.util.Objects;

/**
 * Who owns a template or quick text: the kind of owner and its id.
 */
public class Owner implements Serializable {

	private final OwnerType mOwnerType;
	private final String mOwnerId;

	public Owner(OwnerType ownerType, String ownerId) {
		mOwnerType = ownerType;
		mOwnerId = ownerId;
	}

	public OwnerType getOwnerType() {
		return mOwnerType;
	}

	public String getOwnerId() {
		return mOwnerId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(mOwnerType, mOwnerId);
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof rejects null; a null type or id on both sides compares equal through
		// Objects.equals.
		if (!(obj instanceof Owner)) {
			return false;
		}
		Owner other = (Owner) obj;
		return Objects.equals(mOwnerType, other.mOwnerType) && Objects.equals(mOwnerId, other.mOwnerId);
	}

	@Override
	public String toString() {
		// Prints the type's toString, a colon, then the id; null parts print as null.
		return mOwnerType + ":" + mOwnerId;
	}
}
