/*
 * Wraps a single int major version as a value object. Equality and hash use only that number, and
 * any int, including zero or a negative value, is accepted.
 */
package com.syrobex.ivservice.protocol.alm.models;

public class MelvaVoAlmVersion {
	
    private final int mMajorVersion;
    
    public MelvaVoAlmVersion(int version) {
    	mMajorVersion = version;
    }

    public int getMajorVersion() {
    	return mMajorVersion;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For example, version 3 hashes to 31*1 + 3 = 34.
		result = prime * result + mMajorVersion;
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
		MelvaVoAlmVersion other = (MelvaVoAlmVersion) obj;
		if (mMajorVersion != other.mMajorVersion) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "MelvaVoAlmVersion [mMajorVersion=" + mMajorVersion + "]";
	}
}
