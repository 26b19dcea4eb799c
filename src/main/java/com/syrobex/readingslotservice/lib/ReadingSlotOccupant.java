/*
 * Occupant of a reading slot, identified by a username and a PersonName that must both be
 * non-null. toString returns only the username so occupant lists print compactly, but equality
 * needs both the username and the name to match.
 */
package com.syrobex.readingslotservice.lib;

import java.util.Objects;

/**
 * An {@link ReadingSlotOccupant} represents a radiologist that is occupying a reading slot.
 */
@SuppressWarnings("serial")
public class ReadingSlotOccupant {
	private final String mUsername;
	private final PersonName mPersonName;

	public ReadingSlotOccupant(String username, PersonName personName) {
		mUsername = Objects.requireNonNull(username);
		mPersonName = Objects.requireNonNull(personName);
	}

	public String getUsername() {
		return mUsername;
	}

	public PersonName getPersonName() {
		return mPersonName;
	}

	@Override
	public String toString() {
		// Two occupants with the same username but different names print the same yet compare
		// unequal.
		return mUsername;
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
		if (getClass() != obj.getClass())
			return false;
		ReadingSlotOccupant other = (ReadingSlotOccupant)obj;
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

	public static class Builder {
		private String mUsername;
		private PersonName mPersonName;

		public Builder setUsername(String username) {
			mUsername = username;
			return this;
		}

		public Builder setPersonName(PersonName personName) {
			mPersonName = personName;
			return this;
		}

		/**
		 * A setter left uncalled makes build throw NullPointerException. PersonName.Builder can
		 * supply the name part.
		 */
		public ReadingSlotOccupant build() {
			return new ReadingSlotOccupant(mUsername, mPersonName);
		}
	}
}
