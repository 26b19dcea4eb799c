/*
 * Value object naming a protocol group by name, public flag and optional owner. equals and
 * hashCode use all three, so two identifiers built from equal parts are interchangeable in sets
 * and maps.
 */
package com.syrobex.ivservice.protocol.alm.models;

import java.util.Objects;
import java.util.Optional;

public class MelvaVoAlmProtocolGroupIdentifier {
	
    private final String mName;
    private final boolean mIsPublic;
    private final Optional<OwnerInfo> mOwnerInfo;

	public MelvaVoAlmProtocolGroupIdentifier(String name, boolean isPublic, Optional<OwnerInfo> ownerInfo) {
		// The name and the Optional wrapper must both be non-null; an absent owner is passed as
		// Optional.empty().
		mName = Objects.requireNonNull(name);
		mIsPublic = isPublic;
		mOwnerInfo = Objects.requireNonNull(ownerInfo);
	}

	public String getName() {
		return mName;
	}

	public boolean isPublic() {
		return mIsPublic;
	}

	public Optional<OwnerInfo> getOwnerInfo() {
		return mOwnerInfo;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (mIsPublic ? 1231 : 1237);
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mOwnerInfo == null) ? 0 : mOwnerInfo.hashCode());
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		MelvaVoAlmProtocolGroupIdentifier other = (MelvaVoAlmProtocolGroupIdentifier) obj;
		// The primitive flag is compared first, before the string and the Optional.
		if (mIsPublic != other.mIsPublic) {
			return false;
		}
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		} else if (!mName.equals(other.mName)) {
			return false;
		}
		if (mOwnerInfo == null) {
			if (other.mOwnerInfo != null) {
				return false;
			}
		} else if (!mOwnerInfo.equals(other.mOwnerInfo)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "MelvaVoAlmProtocolGroupIdentifier [mName=" + mName + ", mIsPublic=" + mIsPublic
				+ ", mOwnerInfo=" + mOwnerInfo + "]";
	}
}
