/*
 * Immutable value pairing a login name with an optional person name, compared and hashed on both
 * fields, with null handled explicitly for each. UNKNOWN_USER is built through the three-argument
 * factory in WorklistUserUtilities. Because the class is Serializable, a WorklistPersonName stored
 * in it must be serializable too for serialization to succeed.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.io.Serializable;

public class WorklistUser implements Serializable {

	/**
	 * Uses "unknown" as both the login and the name parts.
	 */
	public static final WorklistUser UNKNOWN_USER =
			WorklistUserUtilities.createWorklistUser("unknown", "unknown", "unknown");

	private final String mUsername;
	private final WorklistPersonName mPersonName;
	
	public WorklistUser(String username, WorklistPersonName personName) {
		mUsername = username;
		mPersonName = personName;
	}
	
	public String getUsername() {
		return mUsername;
	}
	public WorklistPersonName getPersonName() {
		return mPersonName;
	}
	/**
	 * Returns an empty string instead of null when there is no person name.
	 */
	public String getFullName() {
		return (getPersonName() == null) ? "" : getPersonName().getFullName();
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mPersonName == null) ? 0 : mPersonName.hashCode());
		result = prime * result + ((mUsername == null) ? 0 : mUsername.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance is never equal to a plain
		// WorklistUser.
		if (getClass() != obj.getClass())
			return false;
		WorklistUser other = (WorklistUser) obj;
		if (mPersonName == null) {
			if (other.mPersonName != null)
				return false;
		} else if (!mPersonName.equals(other.mPersonName))
			return false;
		if (mUsername == null) {
			if (other.mUsername != null)
				return false;
		} else if (!mUsername.equals(other.mUsername))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + mUsername + "]";
	}
}
